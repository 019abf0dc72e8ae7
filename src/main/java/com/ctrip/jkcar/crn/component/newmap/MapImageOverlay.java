/*
 * Places an image on a Baidu map as a ground overlay that covers a rectangle around a centre
 * point. The setters only store the centre, the span, the alpha and the image source; nothing is
 * drawn until addToMap(BaiduMap) builds the bounds and transparency and hands them to
 * bindOverlayOptions. There the image either comes from a Fresco fetch, for http, https and file
 * URLs, in which case the overlay is added later in a callback, or from a drawable resource found
 * by name. The no-argument addToMap redraws on the last map used, and removeFromMap cancels any
 * pending fetch and takes the overlay off.
 */
package com.ctrip.jkcar.crn.component.newmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class MapImageOverlay extends AirMapFeature {
    /**
     * Remembered by addToMap(BaiduMap) so the no-argument addToMap can redraw later; removeFromMap
     * does not clear it.
     */
    private BaiduMap mBaiduMap;
    /**
     * Current overlay on the map, or null before the first add, after removal, or while an
     * asynchronous image load is still pending.
     */
    private Overlay mMapOverlay;
    private double mLatitude;
    private double mLongitude;
    private double mLatitudeDelta;
    private double mLongitudeDelta;
    /**
     * Starts at 1.0; addToMap passes it on only when it lies in 0..1.
     */
    private double mOverlayAlpha = 1.0;
    private String mLogoImgURL;
    /**
     * Hosts the Fresco controller for URL images; the listener on each new controller is what
     * receives the loaded image, so the holder is attached right away in the constructor.
     */
    private final DraweeHolder<?> mLogoHolder;
    /**
     * Latest pending fetch; it is closed when a newer fetch replaces it or when the overlay is
     * removed.
     */
    private DataSource<CloseableReference<CloseableImage>> mLogoDataSource;

    public MapImageOverlay(Context context) {
        super(context);
        mLogoHolder = DraweeHolder.create(createDraweeHierarchy(), context);
        mLogoHolder.onAttach();
    }

    /**
     * Values are only stored; an overlay already on the map keeps its old bounds until addToMap
     * runs again.
     */
    public void setLatLng(double latitude, double longitude,double latitudeDelta, double longitudeDelta) {
        mLatitude = latitude;
        mLongitude = longitude;
        mLatitudeDelta = latitudeDelta;
        mLongitudeDelta = longitudeDelta;
    }

    public void setImageSource(String image) {
        mLogoImgURL = image;
    }

    public void setImageAlpha(double alpha) {
        mOverlayAlpha = alpha;
    }

    public Overlay getImageOverlay() {
        return mMapOverlay;
    }

    @Override
    public void addToMap(final BaiduMap baiduMap) {
        if(baiduMap != null) {
            mBaiduMap = baiduMap;
            GroundOverlayOptions options = new GroundOverlayOptions();

            // Half of each span is taken off and added to the centre, e.g. latitude 31.2 with
            // delta 0.1 gives 31.15 south and 31.25 north.
            LatLng southwest = new LatLng(mLatitude - mLatitudeDelta / 2, mLongitude - mLongitudeDelta / 2); // 西南
            LatLng northeast = new LatLng(mLatitude + mLatitudeDelta / 2, mLongitude + mLongitudeDelta / 2);// 东北

            LatLngBounds bounds = new LatLngBounds.Builder().include(southwest)
                    .include(northeast).build();

            options.positionFromBounds(bounds);

            // Values outside 0..1 are ignored, leaving the options' own transparency setting in
            // place.
            if(mOverlayAlpha >= 0 && mOverlayAlpha <= 1.0) {
                options.transparency((float) mOverlayAlpha);
            }

            bindOverlayOptions(baiduMap,options);
        }
    }

    public void addToMap() {
        if(mBaiduMap != null) {
            // The old overlay is removed first so that redrawing does not leave two copies on the
            // map.
            if(mMapOverlay != null) {
                mMapOverlay.remove();
            }
            addToMap(mBaiduMap);
        }
    }

    @Override
    public void removeFromMap(BaiduMap baiduMap) {
        // Closing the data source stops a pending load, so a late result cannot put the overlay
        // back after removal. The baiduMap argument is not used.
        if(mLogoDataSource != null) {
            mLogoDataSource.close();
            mLogoDataSource = null;
        }
        if(mMapOverlay != null) {
            mMapOverlay.remove();
            mMapOverlay = null;
        }
    }

    @Override
    public Object getFeature() {
        return mMapOverlay;
    }

    private void bindOverlayOptions(final BaiduMap baiduMap, final GroundOverlayOptions optionsForBinding) {
        if(baiduMap != null && optionsForBinding != null) {
           // Only these three schemes go through Fresco; any other string, and null, is taken as a
           // drawable resource name.
           if(mLogoImgURL != null && (mLogoImgURL.startsWith("http://") || mLogoImgURL.startsWith("https://") ||
                   mLogoImgURL.startsWith("file://"))) {
               ImageRequest imageRequest = ImageRequestBuilder
                       .newBuilderWithSource(Uri.parse(mLogoImgURL))
                       .build();
               ImagePipeline imagePipeline = Fresco.getImagePipeline();
               final DataSource<CloseableReference<CloseableImage>> dataSource =
                       imagePipeline.fetchDecodedImage(imageRequest, this);
               // The earlier fetch is closed before the new one is stored, so only the latest
               // request stays tracked here.
               if(mLogoDataSource != null) {
                   mLogoDataSource.close();
               }
               mLogoDataSource = dataSource;
               DraweeController controller = Fresco.newDraweeControllerBuilder()
                       .setImageRequest(imageRequest)
                       .setControllerListener(new BaseControllerListener<ImageInfo>() {
                           @Override
                           public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                               CloseableReference<CloseableImage> imageReference = null;
                               try {
                                   imageReference = dataSource.getResult();
                                   if (imageReference != null) {
                                       CloseableImage image = imageReference.get();
                                       // Only static bitmaps are used; an animated or other image
                                       // type leaves the map without an overlay.
                                       if (image != null && image instanceof CloseableStaticBitmap) {
                                           CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
                                           Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();
                                           if(bitmap != null) {
                                               // Any overlay drawn in the meantime is removed so
                                               // the new image replaces it rather than stacking on
                                               // it.
                                               if(mMapOverlay != null) {
                                                   mMapOverlay.remove();
                                               }
                                               BitmapDescriptor bitmapDescriptor= BitmapDescriptorFactory.fromBitmap(bitmap);
                                               optionsForBinding.image(bitmapDescriptor);
                                               // The overlay's dimensions are set to the bitmap's
                                               // pixel width and height.
                                               optionsForBinding.dimensions(bitmap.getWidth(), bitmap.getHeight());
                                               mMapOverlay =  baiduMap.addOverlay(optionsForBinding);
                                           }
                                       }
                                   }
                               } catch(Exception e){
                                   e.printStackTrace();
                               } finally {
                                   // Both the data source and the image reference are released
                                   // once addOverlay has been called, whether or not it succeeded.
                                   dataSource.close();
                                   if(imageReference != null) {
                                       CloseableReference.closeSafely(imageReference);
                                   }
                               }
                           }

                           @Override
                           public void onFailure(String id, Throwable throwable) {
                               dataSource.close();
                               if(throwable != null) {
                                   throwable.printStackTrace();
                               }
                           }
                       }).setOldController(mLogoHolder.getController())
                       .build();
               mLogoHolder.setController(controller);
           } else {
               // getBitmapDescriptorByName returns null for a null name, which then falls through
               // to the blank bitmap below.
               BitmapDescriptor bitmapDescriptor = getBitmapDescriptorByName(mLogoImgURL);
               if(bitmapDescriptor == null) {
                   // A blank 100 by 100 ARGB_8888 bitmap, so an overlay is still added when no
                   // image name was given.
                   bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
               }
               optionsForBinding.image(bitmapDescriptor);
               mMapOverlay =  baiduMap.addOverlay(optionsForBinding);
           }
        }
    }

    private BitmapDescriptor getBitmapDescriptorByName(String imageName) {
        if(imageName == null) {
            return null;
        }
        int id = getDrawableResourceByName(imageName);
        return BitmapDescriptorFactory.fromResource(id);
    }

    private int getDrawableResourceByName(String resourceName) {
        // getIdentifier returns 0 when the app's package has no drawable with that name.
        return getResources().getIdentifier(resourceName, "drawable", getContext().getPackageName());
    }

    /**
     * Fit-centre scaling and no fade, used for the holder that drives URL image loads.
     */
    private GenericDraweeHierarchy createDraweeHierarchy() {
        return new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setFadeDuration(0)
                .build();
    }
}
