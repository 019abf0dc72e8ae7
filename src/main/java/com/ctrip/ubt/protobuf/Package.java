/*
 * Immutable Wire protobuf message types for a batch of records: a Package holds a repeated list of
 * SubPack parts, and each SubPack pairs one optional Common value with seven repeated record
 * lists. Each message is built either through its public constructor or through its nested
 * Builder. A builder's build() goes through a private constructor that reuses the public one and
 * then calls setBuilder. Each message caches its hash code in the inherited hashCode field, and
 * equals compares the declared fields one by one with the inherited equals helper.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

/**
 * A batch of UBT records, grouped in parts by what they share.
 */
public final class Package extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * Empty default for the repeated part field, shared as the immutable Collections.emptyList
     * instance.
     */
    public static final List<SubPack> DEFAULT_PART = Collections.emptyList();

    /**
     * Tag 1 is the field number in the encoded form, so changing it breaks reading data written
     * with the old number; REPEATED makes part a list of SubPack messages.
     */
    @ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = SubPack.class)
    public final List<SubPack> part;

    public Package(List<SubPack> part) {
        this.part = immutableCopyOf(part);
    }

    private Package(Builder builder) {
        this(builder.part);
        // Only build() reaches this constructor: it lets the public constructor set the field,
        // then hands the builder itself to the Message base through setBuilder.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Package)) return false;
        Package o = (Package) other;
        // Only the part list takes part in equality.
        return equals(part, o.part);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field serves as a cache in which 0 means not yet computed. A
        // message whose computed hash is 0 is recomputed on each call, which still gives the same
        // value because the fields are final.
        int result = hashCode;
        if (result == 0) {
            // A null part hashes to 1 rather than 0, the same fallback SubPack uses for its lists.
            result = (part != null ? part.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable builder whose public part field can also be assigned directly, which skips the
     * checkForNulls step done by part(List).
     */
    public static final class Builder extends Message.Builder<Package> {
        public List<SubPack> part;

        public Builder() {
        }

        public Builder(Package message) {
            super(message);
            // A null source leaves part null, just like the no-argument constructor.
            if (message == null) return;
            this.part = copyOf(message.part);
        }

        public Builder part(List<SubPack> part) {
            // The list passes through checkForNulls before it is stored, and the method returns
            // this so that calls can be chained before build().
            this.part = checkForNulls(part);
            return this;
        }

        @Override
        public Package build() {
            return new Package(this);
        }
    }

    /**
     * One part of a package: an optional shared Common value plus a separate repeated list per
     * record kind, tags 2 to 8 in the order pv, action, metric, trace, monitor, hybrid,
     * malfunction.
     */
    public static final class SubPack extends Message {
        private static final long serialVersionUID = 0L;
        public static final List<PageView> DEFAULT_PV = Collections.emptyList();
        public static final List<UserAction> DEFAULT_ACTION = Collections.emptyList();
        public static final List<UserMetric> DEFAULT_METRIC = Collections.emptyList();
        public static final List<UserTrace> DEFAULT_TRACE = Collections.emptyList();
        public static final List<Monitor> DEFAULT_MONITOR = Collections.emptyList();
        public static final List<Hybrid> DEFAULT_HYBRID = Collections.emptyList();
        public static final List<Malfunction> DEFAULT_MALFUNCTION = Collections.emptyList();

        /**
         * Tag 1 with no label is a single message rather than a list; it may be null, and hashCode
         * counts a null common as 0.
         */
        @ProtoField(tag = 1)
        public final Common common;

        @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = PageView.class)
        public final List<PageView> pv;

        @ProtoField(tag = 3, label = Message.Label.REPEATED, messageType = UserAction.class)
        public final List<UserAction> action;

        @ProtoField(tag = 4, label = Message.Label.REPEATED, messageType = UserMetric.class)
        public final List<UserMetric> metric;

        @ProtoField(tag = 5, label = Message.Label.REPEATED, messageType = UserTrace.class)
        public final List<UserTrace> trace;

        @ProtoField(tag = 6, label = Message.Label.REPEATED, messageType = Monitor.class)
        public final List<Monitor> monitor;

        @ProtoField(tag = 7, label = Message.Label.REPEATED, messageType = Hybrid.class)
        public final List<Hybrid> hybrid;

        @ProtoField(tag = 8, label = Message.Label.REPEATED, messageType = Malfunction.class)
        public final List<Malfunction> malfunction;

        /**
         * Arguments follow tags 1 to 8; the lists have distinct element types, so the compiler
         * rejects two swapped lists.
         */
        public SubPack(Common common, List<PageView> pv, List<UserAction> action, List<UserMetric> metric, List<UserTrace> trace, List<Monitor> monitor, List<Hybrid> hybrid, List<Malfunction> malfunction) {
            this.common = common;
            this.pv = immutableCopyOf(pv);
            this.action = immutableCopyOf(action);
            this.metric = immutableCopyOf(metric);
            this.trace = immutableCopyOf(trace);
            this.monitor = immutableCopyOf(monitor);
            this.hybrid = immutableCopyOf(hybrid);
            this.malfunction = immutableCopyOf(malfunction);
        }

        private SubPack(Builder builder) {
            this(builder.common, builder.pv, builder.action, builder.metric, builder.trace, builder.monitor, builder.hybrid, builder.malfunction);
            setBuilder(builder);
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof SubPack)) return false;
            SubPack o = (SubPack) other;
            // All eight fields must match; common is compared first and the chain stops at the
            // first difference.
            return equals(common, o.common)
                    && equals(pv, o.pv)
                    && equals(action, o.action)
                    && equals(metric, o.metric)
                    && equals(trace, o.trace)
                    && equals(monitor, o.monitor)
                    && equals(hybrid, o.hybrid)
                    && equals(malfunction, o.malfunction);
        }

        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                // Starts from common's hash, or 0 when it is null, then for each list in tag order
                // multiplies by 37 and adds the list's hash, or 1 for a null list. With every
                // field null this gives 0, then 0*37+1 = 1, then 1*37+1 = 38, then 38*37+1 = 1407,
                // and so on; int overflow simply wraps around.
                result = (common != null ? common.hashCode() : 0);
                result = result * 37 + (pv != null ? pv.hashCode() : 1);
                result = result * 37 + (action != null ? action.hashCode() : 1);
                result = result * 37 + (metric != null ? metric.hashCode() : 1);
                result = result * 37 + (trace != null ? trace.hashCode() : 1);
                result = result * 37 + (monitor != null ? monitor.hashCode() : 1);
                result = result * 37 + (hybrid != null ? hybrid.hashCode() : 1);
                result = result * 37 + (malfunction != null ? malfunction.hashCode() : 1);
                hashCode = result;
            }
            return result;
        }

        /**
         * Builder fields are public and mutable; setting them directly skips checkForNulls, while
         * the fluent setters run it on every list.
         */
        public static final class Builder extends Message.Builder<SubPack> {
            public Common common;
            public List<PageView> pv;
            public List<UserAction> action;
            public List<UserMetric> metric;
            public List<UserTrace> trace;
            public List<Monitor> monitor;
            public List<Hybrid> hybrid;
            public List<Malfunction> malfunction;

            public Builder() {
            }

            /**
             * Takes common by reference and each list through copyOf; a null message leaves every
             * field null.
             */
            public Builder(SubPack message) {
                super(message);
                if (message == null) return;
                this.common = message.common;
                this.pv = copyOf(message.pv);
                this.action = copyOf(message.action);
                this.metric = copyOf(message.metric);
                this.trace = copyOf(message.trace);
                this.monitor = copyOf(message.monitor);
                this.hybrid = copyOf(message.hybrid);
                this.malfunction = copyOf(message.malfunction);
            }

            /**
             * Common is a single message, so unlike the list setters it gets no checkForNulls
             * step.
             */
            public Builder common(Common common) {
                this.common = common;
                return this;
            }

            public Builder pv(List<PageView> pv) {
                this.pv = checkForNulls(pv);
                return this;
            }

            public Builder action(List<UserAction> action) {
                this.action = checkForNulls(action);
                return this;
            }

            public Builder metric(List<UserMetric> metric) {
                this.metric = checkForNulls(metric);
                return this;
            }

            public Builder trace(List<UserTrace> trace) {
                this.trace = checkForNulls(trace);
                return this;
            }

            public Builder monitor(List<Monitor> monitor) {
                this.monitor = checkForNulls(monitor);
                return this;
            }

            public Builder hybrid(List<Hybrid> hybrid) {
                this.hybrid = checkForNulls(hybrid);
                return this;
            }

            public Builder malfunction(List<Malfunction> malfunction) {
                this.malfunction = checkForNulls(malfunction);
                return this;
            }

            @Override
            public SubPack build() {
                // Builds through the private constructor, so builder lists also go through
                // immutableCopyOf and then setBuilder.
                return new SubPack(this);
            }
        }
    }
}
