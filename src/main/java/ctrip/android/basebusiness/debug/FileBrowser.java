package ctrip.android.basebusiness.debug;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 调试用的文件浏览：从应用数据目录开始，点目录进入，点“..”返回上一级
 */
public class FileBrowser extends ListActivity {

    private static final String PARENT = "..";

    private File mRoot;
    private File mCurrent;
    private final List<String> mNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoot = getFilesDir().getParentFile();
        show(mRoot);
    }

    private void show(File dir) {
        mCurrent = dir;
        setTitle(dir.getAbsolutePath());
        mNames.clear();
        if (!dir.equals(mRoot)) {
            mNames.add(PARENT);
        }
        String[] children = dir.list();
        if (children != null) {
            Arrays.sort(children);
            mNames.addAll(Arrays.asList(children));
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String name = mNames.get(position);
        File target = PARENT.equals(name) ? mCurrent.getParentFile() : new File(mCurrent, name);
        if (target != null && target.isDirectory()) {
            show(target);
        }
    }
}
