/*
 * Album record: id, title, image and link strings that start empty, plus a products list that
 * starts null.
 */
package ctrip.android.publicproduct.home.view.model;

import java.util.ArrayList;

public class AlbumAndProductType {
    public String id = "";//专辑id
    public String title = "";
    public String imageUrl = "";
    public String url = "";

    public ArrayList<HomeDisProductModel> products;
}
