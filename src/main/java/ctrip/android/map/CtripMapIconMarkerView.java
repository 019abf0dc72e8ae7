/*
 * Builds a map marker's view by inflating one of two layouts into itself, chosen by the model's
 * icon style: an image layout for DEFAULT and a numbered badge layout for NUMBER. Drawables come
 * from built-in tables keyed by icon type. When the type has no entry, the model's own resource
 * ids are used instead, with index 0 as the normal drawable and index 1 as the selected one. An
 * optional callout view goes into the inflated layout's customStyleView container, which is hidden
 * when no callout is given. Each call clears the previous children first, so one view instance can
 * be updated repeatedly.
 */
package ctrip.android.map;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.foundation.FoundationContextHolder;

public class CtripMapIconMarkerView extends FrameLayout {
    public CtripMapIconMarkerView(@NonNull Context context) {
        super(context);
    }

    public CtripMapIconMarkerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CtripMapIconMarkerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds the marker from markerParams; a null model leaves the current children untouched.
     * If the style is neither DEFAULT nor NUMBER, or no drawable pair is found, the view is left
     * empty after clearing.
     */
    public void createOrUpdateMarker(CtripMapMarkerModel markerParams, View calloutView) {

        if (markerParams != null) {
            // Clearing is needed because inflate attaches to this view; without it each update
            // would stack another layout on top of the old one.
            removeAllViews();

            FrameLayout customStyleView = null;

            // Inflation uses the application-wide context held by FoundationContextHolder rather
            // than the context this view was built with.
            Context context = FoundationContextHolder.context;

            if (markerParams.mIconStyle == CtripMapMarkerModel.MarkerIconStyle.DEFAULT) {
                int[] markerRes = getDrawableFromType(markerParams.mIconType);
                //没有内置图标时，使用自定义的markerRes
                markerRes = checkMarkerRes(markerParams, markerRes);
                if (markerRes != null) {
                    // Passing this as root attaches the layout here and returns this container, so
                    // the findViewById calls below search the newly added children.
                    View mDefaultView = View.inflate(context, R.layout.cmap_marker_image_view, this);
                    ImageView markerImage = (ImageView) mDefaultView.findViewById(R.id.markerImage);
                    customStyleView = (FrameLayout)mDefaultView.findViewById(R.id.customStyleView);
                    // Selected markers use index 1 of the pair and others index 0; for example, a
                    // selected HOTEL shows cmap_marker_hotel_s.
                    markerImage.setImageResource(markerParams.isSelected ? markerRes[1] : markerRes[0]);
                }
            } else if (markerParams.mIconStyle == CtripMapMarkerModel.MarkerIconStyle.NUMBER) {
                int[] markerRes = getDrawableFromNumType(markerParams.mIconType);
                //没有内置图标时，使用自定义的markerRes
                markerRes = checkMarkerRes(markerParams, markerRes);
                if (markerRes != null) {
                    View mColorView = View.inflate(context, R.layout.cmap_marker_color_view, this);
                    customStyleView = (FrameLayout)mColorView.findViewById(R.id.customStyleView);
                    TextView numTxt = (TextView) mColorView.findViewById(R.id.markerNumRoundTxt);
                    // The badge background is always index 1, the selected drawable, whether or
                    // not isSelected is set.
                    numTxt.setBackgroundResource(markerRes[1]);
                    // Concatenating with an empty string turns the count into text, so a count of
                    // 3 is shown as "3".
                    numTxt.setText(markerParams.mCount + "");
                }
            }

            // customStyleView stays null when nothing was inflated, and in that case any callout
            // is dropped.
            if (customStyleView != null) {
                if(calloutView!=null){
                    customStyleView.setVisibility(View.VISIBLE);
                    // The callout fills the container. It must not already have a parent, because
                    // addView throws IllegalStateException for a view that is still attached
                    // elsewhere.
                    customStyleView.addView(calloutView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }else{
                    customStyleView.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * 没有内置图标时，用自定义的markerRes/markerResSelected组成图标资源
     */
    private int[] checkMarkerRes(CtripMapMarkerModel markerParams, int[] markerRes) {
        // Fills in a pair only when there is no built-in pair and markerRes is nonzero, so zero
        // means unset and a built-in pair always wins. When markerResSelected is 0, the normal id
        // is used for both states; for example, markerRes=A with selected=0 gives {A, A}.
        if (markerRes == null && markerParams.markerRes != 0) {
            markerRes = new int[2];
            markerRes[0] = markerParams.markerRes;
            markerRes[1] = markerParams.markerResSelected == 0 ? markerParams.markerRes : markerParams.markerResSelected;
        }
        return markerRes;
    }

    /**
     * Overload for markers without a callout, which leaves the callout container hidden.
     */
    public void createOrUpdateMarker(CtripMapMarkerModel markerParams) {
        createOrUpdateMarker(markerParams, null);
    }

    /**
     * Returns the {normal, selected} pair for the DEFAULT style, or null for a null type. City
     * center, start, destination, current position and POI have no separate selected look, so they
     * repeat one drawable in both slots.
     */
    public int[] getDrawableFromType(CtripMapMarkerModel.MarkerIconType mType) {
        if (mType == null) {
            return null;
        }
        int[] res = new int[2];
        if (mType == CtripMapMarkerModel.MarkerIconType.HOTEL) {
            res[0] = R.drawable.cmap_marker_hotel;
            res[1] = R.drawable.cmap_marker_hotel_s;
        } else if (mType == CtripMapMarkerModel.MarkerIconType.FOOD) {
            res[0] = R.drawable.cmap_marker_food;
            res[1] = R.drawable.cmap_marker_food_s;
        } else if (mType == CtripMapMarkerModel.MarkerIconType.PLAY) {
            res[0] = R.drawable.cmap_marker_fun;
            res[1] = R.drawable.cmap_marker_fun_s;
        } else if (mType == CtripMapMarkerModel.MarkerIconType.SHOPPING) {
            res[0] = R.drawable.cmap_marker_shopping;
            res[1] = R.drawable.cmap_marker_shopping_s;
        } else if (mType == CtripMapMarkerModel.MarkerIconType.SCENIC) {
            res[0] = R.drawable.cmap_marker_spot;
            res[1] = R.drawable.cmap_marker_spot_s;
        } else if (mType == CtripMapMarkerModel.MarkerIconType.TRAFFIC) {
            res[0] = R.drawable.cmap_marker_transport;
            res[1] = R.drawable.cmap_marker_transport_s;
        } else if (mType == CtripMapMarkerModel.MarkerIconType.CITY_CENTER) {
            res[0] = R.drawable.cmap_marker_downtown;
            res[1] = R.drawable.cmap_marker_downtown;
        } else if (mType == CtripMapMarkerModel.MarkerIconType.START_POS) {
            res[0] = R.drawable.cmap_marker_start;
            res[1] = R.drawable.cmap_marker_start;
        } else if (mType == CtripMapMarkerModel.MarkerIconType.DEST_POS) {
            res[0] = R.drawable.cmap_marker_end;
            res[1] = R.drawable.cmap_marker_end;
        } else if (mType == CtripMapMarkerModel.MarkerIconType.CURRENT_POS) {
            res[0] = R.drawable.cmap_marker_location;
            res[1] = R.drawable.cmap_marker_location;
        } else if (mType == CtripMapMarkerModel.MarkerIconType.POI) {
            res[0] = R.drawable.cmap_marker_poi;
            res[1] = R.drawable.cmap_marker_poi;
        } else if (mType == CtripMapMarkerModel.MarkerIconType.MINSU) {
            res[0] = R.drawable.cmap_marker_minsu;
            res[1] = R.drawable.cmap_marker_minsu_s;
        } else {
            // A null result lets checkMarkerRes fall back to the ids set in the model.
            res = null;
        }
        return res;
    }

    /**
     * Colour pairs for the NUMBER style; the method is static because it reads no instance state.
     * Only seven types have a pair here. POI, CITY_CENTER and the position types return null, so
     * the model's custom ids decide, or nothing is drawn.
     */
    public static int[] getDrawableFromNumType(CtripMapMarkerModel.MarkerIconType mType) {
        if (mType == null) {
            return null;
        }
        int[] res = new int[2];
        if (mType == CtripMapMarkerModel.MarkerIconType.HOTEL) {
            res[0] = R.drawable.cmap_marker_red;
            res[1] = R.drawable.cmap_marker_red_s;
        } else if (mType == CtripMapMarkerModel.MarkerIconType.FOOD) {
            res[0] = R.drawable.cmap_marker_yellow;
            res[1] = R.drawable.cmap_marker_yellow_s;
        } else if (mType == CtripMapMarkerModel.MarkerIconType.PLAY) {
            res[0] = R.drawable.cmap_marker_pink;
            res[1] = R.drawable.cmap_marker_pink_s;
        } else if (mType == CtripMapMarkerModel.MarkerIconType.SHOPPING) {
            res[0] = R.drawable.cmap_marker_green;
            res[1] = R.drawable.cmap_marker_green_s;
        } else if (mType == CtripMapMarkerModel.MarkerIconType.SCENIC) {
            res[0] = R.drawable.cmap_marker_blue;
            res[1] = R.drawable.cmap_marker_blue_s;
        } else if (mType == CtripMapMarkerModel.MarkerIconType.TRAFFIC) {
            res[0] = R.drawable.cmap_marker_purple;
            res[1] = R.drawable.cmap_marker_purple_s;
        } else if (mType == CtripMapMarkerModel.MarkerIconType.MINSU) {
            // MINSU reuses its icon drawables rather than a plain colour badge.
            res[0] = R.drawable.cmap_marker_minsu;
            res[1] = R.drawable.cmap_marker_minsu_s;
        } else {
            res = null;
        }
        return res;
    }

}
