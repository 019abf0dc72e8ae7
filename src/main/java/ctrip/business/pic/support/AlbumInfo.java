/*
 * An ImageInfo extended with the album's list of images and a count of how many of them are
 * selected.
 */
package ctrip.business.pic.support;

import java.util.ArrayList;

public class AlbumInfo extends ImageInfo
{
    private static final long serialVersionUID = 1L;
    
    public ArrayList<ImageInfo> images ;
    
    /**
     * 相册选中的数量
     */
    public int selectNumber = 0;

}
