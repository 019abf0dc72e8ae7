/*
 * Lists demo actions read from the module_config.json asset as buttons. Tapping one loads the
 * named class by reflection, creates it with its no-argument constructor and calls its
 * action(Activity) method with this activity. launchActivity is a separate helper for starting any
 * activity with a bundle extra.
 */
package com.ctrip.jkcar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.ctrip.jikecar.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    public static final String EXTRA_DATA = "extra_data";

    private List<ItemActionDefine> itemActions = new ArrayList<>();
    private RecyclerView listView;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context, such as the application, start the
     * target; the bundle is stored under EXTRA_DATA.
     */
    public static void launchActivity(Context context, Bundle extra, Class target) {
        Intent intent = new Intent(context, target);
        intent.putExtra(EXTRA_DATA, extra);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        BufferedReader br = null;
        try {
            InputStream inputStream = getAssets().open("module_config.json");
            br = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String str = null;
            // Lines are joined without newlines. On an IOException the list keeps its empty
            // initial value and the screen shows no buttons.
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            itemActions = JSON.parseArray(sb.toString(), ItemActionDefine.class);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Each row is a bare Button created in code; no layout file is inflated.
        listView = (RecyclerView) findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new RecyclerView.Adapter<ActionItemHolder>() {
            @Override
            public ActionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ActionItemHolder(new Button(MainActivity.this));
            }

            @Override
            public void onBindViewHolder(ActionItemHolder holder, final int position) {
                holder.button.setText(itemActions.get(position).name);
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Any failure is printed and ignored, leaving the screen unchanged: a
                            // missing class, no public action(Activity), no public no-argument
                            // constructor, or an exception thrown inside action.
                            Class<?> itemAction = Class.forName(itemActions.get(position).actionClazz);
                            Method action = itemAction.getMethod("action", Activity.class);
                            action.invoke(itemAction.newInstance(), MainActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return itemActions.size();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();  // 按下的如果是BACK
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * One JSON entry: name is the button label and actionClazz is the fully qualified class to
     * run. The empty constructor lets fastjson build instances.
     */
    public static class ItemActionDefine {
        public String name;
        public String actionClazz;

        public ItemActionDefine() {

        }

        public ItemActionDefine(String name, String clazz) {
            this.name = name;
            this.actionClazz = clazz;
        }
    }

    /**
     * Holds the Button that is itself the row view, so no findViewById is needed.
     */
    public static class ActionItemHolder extends RecyclerView.ViewHolder {

        public Button button;

        public ActionItemHolder(View itemView) {
            super(itemView);
            button = (Button) itemView;
        }
    }

    /**
     * Shape expected of action classes. The click handler finds action by name through reflection,
     * so a class with a matching public method works even without implementing this interface.
     */
    public interface ItemActionImpl {
        void action(Activity activity);
    }
}
