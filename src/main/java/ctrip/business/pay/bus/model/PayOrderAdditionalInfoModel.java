package ctrip.business.pay.bus.model;

import android.text.Spannable;
import android.text.SpannableString;

import ctrip.business.ViewModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description texts are wrapped so that they can be serialized with the model. Their spans are not
 * kept; the view gives a text without spans its default style again.
 */
public class PayOrderAdditionalInfoModel extends ViewModel {
    private Spannable dectriptionContent;
    private Spannable descriptionTitle;
    public ArrayList<PayOrderAdditionalDetailInfoModel> detailInfoList;

    /**
     * Null is ignored, so an existing description is kept.
     */
    public void setDectriptionContent(SpannableString content) {
        if (content == null)
            return;
        // Copies into a serializable subclass, because SpannableString itself does not implement
        // Serializable.
        dectriptionContent = new SpannableStringForSerialize(content);
    }

    public Spannable getDescriptionTitle() {
        return descriptionTitle;
    }

    /**
     * Null is ignored, so an existing title is kept.
     */
    public void setDescriptionTitle(SpannableString content) {
        if (content == null)
            return;
        descriptionTitle = new SpannableStringForSerialize(content);
    }

    public Spannable getDescriptionContent() {
        return dectriptionContent;
    }

    /**
     * SpannableString subclass that adds the Serializable marker. SpannableString has no no-arg
     * constructor to read it back with, so its text is written as a SerializedText instead.
     */
    private static class SpannableStringForSerialize extends SpannableString implements Serializable {
        public SpannableStringForSerialize(CharSequence source) {
            super(source);
        }

        private Object writeReplace() {
            return new SerializedText(toString());
        }
    }

    private static class SerializedText implements Serializable {
        private final String text;

        SerializedText(String text) {
            this.text = text;
        }

        private Object readResolve() {
            return new SpannableStringForSerialize(text);
        }
    }
}
