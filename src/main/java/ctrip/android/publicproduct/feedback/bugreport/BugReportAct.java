/*
 * Lets a user file a bug report. They pick a product, then a project, then a version when the
 * project has any, and they can also type a title and attach images from the album before
 * submitting. Each pick is written to shared preferences under bug_report_* keys. The list
 * requests and the submission read those stored ids, not the labels on screen, so onActivityResult
 * must save a pick before any later step reads it. All three pickers open ProductListAct with one
 * request code, and the result comes back tagged by a category extra. Network calls go through the
 * bug report manager singleton, each wrapped in a progress dialog held in mLoadingDialog.
 */
package ctrip.android.publicproduct.feedback.bugreport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.feedback.bugreport.manager.CtripBugReportManager;
import ctrip.android.publicproduct.feedback.bugreport.manager.ProductModel;
import ctrip.android.publicproduct.feedback.bugreport.manager.ProjectModel;
import ctrip.android.publicproduct.feedback.bugreport.manager.VersionModel;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * bug报告界面
 *
 */
public class BugReportAct extends CtripBaseActivity implements View.OnClickListener {
  public static final int TAG = 1;
  private TextView productNameView;
  private TextView projectNameView;
  private TextView versionNameView;
  private TextView submitView;
  private TextView userAccountView;
  private EditText bugTitle;
  private GridView mGridView;
  private GridViewAdapter mGridAdapter;
  /**
   * Side length in pixels of each square grid cell, computed in onCreate; it stays 0 until then.
   */
  private int mPreviewWidth = 0;
  private ImagePicker imagePicker; // 图片选择器
  private CtripProcessDialogFragmentV2 mLoadingDialog;
  /**
   * Products passed in by the launching intent or returned by a login; when non-empty,
   * gotoProductList reuses them instead of logging in again.
   */
  private ArrayList<ProductModel> mProducts;
  /**
   * Last project list fetched, kept only to fill the extras sent to the picker screen.
   */
  private ArrayList<ProjectModel> mProjects;
  /**
   * Last version list fetched, kept only to fill the extras sent to the picker screen.
   */
  private ArrayList<VersionModel> mVersions;
  /**
   * Receives album picks started by gotoAlbum.
   */
  private ImagePickerCallback imagepickerCallBack =
      new ImagePickerCallback() {

        @Override
        public void onPickSuccess(final ArrayList<ImagePicker.ImageInfo> picList) { // 相册选择回调方法
          // Moves the work onto the UI handler so the list append and the adapter refresh run
          // there; new picks are appended after earlier ones rather than replacing them.
          UiHandler.post(
              new Runnable() {

                @Override
                public void run() {
                  // Recreates the list if it is null; onCreate normally sets it before any pick
                  // can arrive.
                  if (picInfoList != null) {
                    picInfoList.addAll(picList);
                  } else {
                    picInfoList = new ArrayList<>();
                    picInfoList.addAll(picList);
                  }
                  mGridAdapter.notifyDataSetChanged();
                }
              });
        }

        @Override
        public void onPickCancel() {
          // do nothing
        }
      };
  private RelativeLayout mProductVersionLayout;
  /**
   * Images chosen so far, in grid order; the grid shows one cell per entry plus a trailing add
   * cell, and submitBug turns each entry's imagePath into an upload file.
   */
  private ArrayList<ImagePicker.ImageInfo> picInfoList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bug_report_act_layout);
    mGridView = (GridView) findViewById(R.id.image_preview);
    // Must exist before the adapter is attached, because getCount reads its size.
    picInfoList = new ArrayList<>();
    int screenWidth = DeviceUtil.getScreenWidth();
    // Five cells share the screen width minus 70dp; e.g. a 1080px screen at density 3 loses 210px,
    // so each cell is (1080 - 210) / 5 = 174px.
    mPreviewWidth = (screenWidth - ResoucesUtils.getPixelFromDip(this, 70.0F)) / 5;
    mGridAdapter = new GridViewAdapter(this);
    mGridView.setAdapter(mGridAdapter);
    mGridView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The last position is the add cell because getCount is size + 1; with 2 images,
            // position 2 opens the album and positions 0 and 1 are thumbnails.
            if (position >= picInfoList.size()) {
              gotoAlbum();
            } else {
              // A thumbnail is removed here only when the clicked view carries the close-button
              // id; taps on the close button itself are handled by its own listener in getView.
              if (view.getId() == R.id.bug_preview_close) {
                picInfoList.remove(position);
                mGridAdapter.notifyDataSetChanged();
              }
            }
            // Every grid tap also hides the keyboard for the title field.
            CtripInputMethodManager.hideSoftInput(bugTitle);
          }
        });
    if (getIntent().getExtras() != null) {
      // Products handed in by the caller; when present, initView uses the first one to seed the
      // product label and the stored product.
      ArrayList<Parcelable> list = getIntent().getExtras().getParcelableArrayList("bug_report_products");
      if (list != null) {
        mProducts = getIntent().getExtras().getParcelableArrayList("bug_report_products");
      }
    }
    // Runs after mProducts is read, because initView depends on it.
    initView();
  }

  public void initView() {
    productNameView = (TextView) findViewById(R.id.product_name);
    productNameView.setOnClickListener(this);
    projectNameView = (TextView) findViewById(R.id.project_name);
    projectNameView.setOnClickListener(this);
    versionNameView = (TextView) findViewById(R.id.version_name);
    versionNameView.setOnClickListener(this);
    submitView = (TextView) findViewById(R.id.bug_report_submit);
    submitView.setOnClickListener(this);
    bugTitle = (EditText) findViewById(R.id.bug_report_title_edit);
    mProductVersionLayout = (RelativeLayout) findViewById(R.id.product_version_view);
    findViewById(R.id.bug_report_root_view).setOnClickListener(this);
    userAccountView = (TextView) findViewById(R.id.user_account);
    // Shows the stored user name, or an empty name if none was saved.
    userAccountView.setText("域账号：" + SharedPreferenceUtil.getString("bug_report_user", ""));
    // With caller-supplied products, the first one becomes the current product and is written to
    // preferences, overwriting any earlier product while leaving the stored project and version as
    // they were.
    if (mProducts != null) {
      productNameView.setText(mProducts.get(0).name);
      saveProductSharePrefrences(mProducts.get(0).id, mProducts.get(0).name, mProducts.get(0).key);
    }
    // Labels are restored from preferences so a reopened screen shows the last picks.
    if (!StringUtil.emptyOrNull(SharedPreferenceUtil.getString("bug_report_product_name", ""))) {
      productNameView.setText(SharedPreferenceUtil.getString("bug_report_product_name", ""));
    }
    if (!StringUtil.emptyOrNull(SharedPreferenceUtil.getString("bug_report_project_name", ""))) {
      projectNameView.setText(SharedPreferenceUtil.getString("bug_report_project_name", ""));
    }
    // The version row is made visible only when a stored version name exists, and that visibility
    // drives the version check in submitBug.
    if (!StringUtil.emptyOrNull(SharedPreferenceUtil.getString("bug_report_project_version_name", ""))) {
      mProductVersionLayout.setVisibility(View.VISIBLE);
      versionNameView.setText(SharedPreferenceUtil.getString("bug_report_project_version_name", ""));
    }
  }

  private void gotoAlbum() {
    if (imagePicker == null) {
      imagePicker = new ImagePicker(this);
    }
    // Passes 9 minus the images already held, e.g. 3 held gives 6; new picks arrive in
    // imagepickerCallBack and are appended.
    imagePicker.openImagePicker(9 - picInfoList.size(), 204800, false, false, "", imagepickerCallBack);
  }

  @Override
  public void onClick(View v) {
    // The three labels open their pickers, the submit text sends the report, and a tap on the root
    // layout only hides the keyboard.
    int id = v.getId();
    if (id == R.id.product_name) {
      gotoProductList();
    } else if (id == R.id.project_name) {
      gotoProjectList();
    } else if (id == R.id.version_name) {
      gotoVersionList();
    } else if (id == R.id.bug_report_submit) {
      submitBug();
    } else if (id == R.id.bug_report_root_view) {
      CtripInputMethodManager.hideSoftInput(bugTitle);
    }
  }

  public void submitBug() {
    // Every id below is read from preferences written by initView and onActivityResult, so the
    // request carries the last stored selection.
    final String title = bugTitle.getText().toString().trim();
    final String userName = SharedPreferenceUtil.getString("bug_report_user", "");
    final String password = CtripBugLoginDialog.getSavedPassword();
    final String productId = SharedPreferenceUtil.getString("bug_report_product_id", "");
    final String productKey = SharedPreferenceUtil.getString("bug_report_product_key", "");
    final String projectId = SharedPreferenceUtil.getString("bug_report_project_id", "");
    final String projectVersionId = SharedPreferenceUtil.getString("bug_report_project_version_id", "");
    // Blocks submission only when a project is stored, the version row is visible and no version
    // id is stored; in that case a toast is shown and no request is made.
    if (StringUtil.emptyOrNull(projectVersionId) && !StringUtil.emptyOrNull(projectId) && mProductVersionLayout.getVisibility() == View.VISIBLE) {
      Toast.makeText(this, "版本不能为空", Toast.LENGTH_SHORT).show();
    } else {

      // The dialog is held in mLoadingDialog, and each outcome below dismisses it.
      showSubmitDialog();
      // The issue is built from the user, the saved password, the title, the product id and key,
      // and the version id; the project id is read only for the check above.
      CtripBugReportManager.getInstance().createIssure(userName,
              password,
              title,
              productId,
              productKey,
              projectVersionId,
              new CtripBugReportManager.CreateIssueCallback() {
                @Override
                public void onCreateSuccess(final String issureId, final String issureKey) {
                  // Builds one File per picked image path at the moment creation succeeds; with no
                  // images, an empty list is still passed to addAttachment.
                  final ArrayList<File> files = new ArrayList<File>();
                  for (ImagePicker.ImageInfo s : picInfoList) {
                    files.add(new File(s.imagePath));
                  }
                  // The upload runs on a new thread, and each result is posted back to the UI
                  // handler before it shows a toast, dismisses the dialog or finishes the screen.
                  new Thread(
                          new Runnable() {
                            @Override
                            public void run() {
                              try {
                                CtripBugReportManager.getInstance().addAttachment(
                                        userName,
                                        password,
                                        issureKey,
                                        files,
                                        new CtripBugReportManager.AddAttachmentCallback() {
                                          @Override
                                          public void onAddSuccess() {
                                            UiHandler.post(
                                                    new Runnable() {
                                                      @Override
                                                      public void run() {
                                                        Toast.makeText(BugReportAct.this, "创建bug成功", Toast.LENGTH_SHORT).show();
                                                        mLoadingDialog.dismissSelf();
                                                        // RESULT_OK is returned whether or not the
                                                        // attachments upload, since the issue already exists
                                                        // at this point.
                                                        setResult(RESULT_OK);
                                                        finish();
                                                      }
                                                    });
                                          }

                                          @Override
                                          public void onAddFailed() {
                                            UiHandler.post(
                                                    new Runnable() {
                                                      @Override
                                                      public void run() {
                                                        Toast.makeText(BugReportAct.this, "创建bug成功, 上传附件失败", Toast.LENGTH_SHORT).show();
                                                        mLoadingDialog.dismissSelf();
                                                        setResult(RESULT_OK);
                                                        finish();
                                                      }
                                                    });
                                          }
                                        });
                              } catch (Exception e) {
                                // An exception thrown by addAttachment ends the same way as a
                                // reported upload failure.
                                e.printStackTrace();
                                UiHandler.post(
                                        new Runnable() {
                                          @Override
                                          public void run() {
                                            Toast.makeText(BugReportAct.this, "创建bug成功, 上传附件失败", Toast.LENGTH_SHORT).show();
                                            mLoadingDialog.dismissSelf();
                                            setResult(RESULT_OK);
                                            finish();
                                          }
                                        });
                              }
                            }
                          }).start();
                }

                @Override
                public void onCreateFailed() {
                  // On creation failure the dialog closes but the screen stays open, so the user
                  // can submit again.
                  Toast.makeText(BugReportAct.this, "创建bug失败", Toast.LENGTH_SHORT).show();
                  mLoadingDialog.dismissSelf();
                }
              });
    }
  }

  /**
   * Fetches the versions of the stored project id and opens the picker with the currently shown
   * version name as the selection; a null or empty list shows a toast instead.
   */
  public void gotoVersionList() {
    final String userName = SharedPreferenceUtil.getString("bug_report_user", "");
    final String password = CtripBugLoginDialog.getSavedPassword();
    showSubmitDialog();
    CtripBugReportManager.getInstance().getVersionList(
            userName,
            password,
            SharedPreferenceUtil.getString("bug_report_project_id", ""),
            new CtripBugReportManager.GetVersionCallback() {
              @Override
              public void onVersionGetSuccess(ArrayList<VersionModel> versionModels) {
                mLoadingDialog.dismissSelf();
                if (versionModels != null && versionModels.size() != 0) {
                  mVersions = versionModels;
                  Intent intent = new Intent(BugReportAct.this, ProductListAct.class);
                  Bundle bundle = new Bundle();
                  bundle.putParcelableArrayList("bug_report_versions", mVersions);
                  bundle.putString("bug_report_selected_name", versionNameView.getText().toString().trim());
                  bundle.putString("category", "version");
                  intent.putExtras(bundle);
                  // Shares request code 273 with the product and project pickers; onActivityResult
                  // tells them apart by the category extra.
                  startActivityForResult(intent, 273);
                } else {
                  Toast.makeText(BugReportAct.this, "无可选版本", Toast.LENGTH_SHORT).show();
                }
              }

              @Override
              public void onVersionGetFailed() {
                Toast.makeText(BugReportAct.this, "获取失败", Toast.LENGTH_SHORT).show();
                mLoadingDialog.dismissSelf();
              }
            });
  }

  /**
   * Called after a project is picked: rather than opening a list, it selects the first version, or
   * hides the version row and clears the stored version when there are none or the request fails.
   */
  public void getVersionList() {
    final String userName = SharedPreferenceUtil.getString("bug_report_user", "");
    final String password = CtripBugLoginDialog.getSavedPassword();
    showSubmitDialog();
    CtripBugReportManager.getInstance().getVersionList(
            userName,
            password,
            SharedPreferenceUtil.getString("bug_report_project_id", ""),
            new CtripBugReportManager.GetVersionCallback() {
              @Override
              public void onVersionGetSuccess(ArrayList<VersionModel> versionModels) {
                mLoadingDialog.dismissSelf();
                if (versionModels != null && versionModels.size() != 0) {
                  // Showing the row here makes submitBug require a version for this project.
                  mProductVersionLayout.setVisibility(View.VISIBLE);
                  versionNameView.setText(versionModels.get(0).name);
                  saveProjectVersionSharePrefrences(versionModels.get(0).id, versionModels.get(0).name);
                } else {
                  // Clearing with empty strings while the row is hidden lets submitBug skip its
                  // version check.
                  mProductVersionLayout.setVisibility(View.GONE);
                  saveProjectVersionSharePrefrences("", "");
                }
              }

              @Override
              public void onVersionGetFailed() {
                mLoadingDialog.dismissSelf();
                mProductVersionLayout.setVisibility(View.GONE);
                saveProjectVersionSharePrefrences("", "");
              }
            });
  }

  /**
   * Lists projects for the stored product key, so a product must be stored first; on success it
   * opens the picker the same way as the version list.
   */
  public void gotoProjectList() {
    final String userName = SharedPreferenceUtil.getString("bug_report_user", "");
    final String password = CtripBugLoginDialog.getSavedPassword();
    showSubmitDialog();
    CtripBugReportManager.getInstance().getProjectList(
            userName,
            password,
            SharedPreferenceUtil.getString("bug_report_product_key", ""),
            new CtripBugReportManager.GetProjectCallback() {
              @Override
              public void onProjectGetSuccess(ArrayList<ProjectModel> projectModels) {
                mLoadingDialog.dismissSelf();
                if (projectModels != null && projectModels.size() != 0) {
                  mProjects = projectModels;
                  Intent intent = new Intent(BugReportAct.this, ProductListAct.class);
                  Bundle bundle = new Bundle();
                  bundle.putParcelableArrayList("bug_report_projects", mProjects);
                  bundle.putString("bug_report_selected_name", projectNameView.getText().toString().trim());
                  bundle.putString("category", "project");
                  intent.putExtras(bundle);
                  startActivityForResult(intent, 273);
                } else {
                  Toast.makeText(BugReportAct.this, "无可选项目", Toast.LENGTH_SHORT).show();
                }
              }

              @Override
              public void onProjectGetFailed() {
                mLoadingDialog.dismissSelf();
                Toast.makeText(BugReportAct.this, "获取失败", Toast.LENGTH_SHORT).show();
              }
            });
  }

  /**
   * Uses the cached products when there are any; otherwise it logs in with the stored user and
   * saved password, and the login result carries the product list.
   */
  public void gotoProductList() {
    if (mProducts != null && mProducts.size() > 0) {
      Intent intent = new Intent(BugReportAct.this, ProductListAct.class);
      Bundle bundle = new Bundle();
      bundle.putParcelableArrayList("bug_report_products", mProducts);
      bundle.putString("bug_report_selected_name", productNameView.getText().toString().trim());
      bundle.putString("category", "product");
      intent.putExtras(bundle);
      startActivityForResult(intent, 273);
    } else {
      final String userName = SharedPreferenceUtil.getString("bug_report_user", "");
      final String password = CtripBugLoginDialog.getSavedPassword();
      // Shows the loading-text variant of the progress dialog, which both login outcomes close.
      showChoseDialog();
      CtripBugReportManager.getInstance().sendLogin(userName, password, new CtripBugReportManager.LoginCallback() {
        @Override
        public void onLoginSuccess(ArrayList<ProductModel> products) {
          // Caching here means later product taps skip the login.
          mProducts = products;
          Intent intent = new Intent(BugReportAct.this, ProductListAct.class);
          Bundle bundle = new Bundle();
          bundle.putParcelableArrayList("bug_report_products", mProducts);
          bundle.putString("bug_report_selected_name", productNameView.getText().toString().trim());
          bundle.putString("category", "product");
          intent.putExtras(bundle);
          startActivityForResult(intent, 273);
          mLoadingDialog.dismiss();
        }

        @Override
        public void onLoginFailed() {
          Toast.makeText(BugReportAct.this, "获取列表失败", Toast.LENGTH_SHORT).show();
          mLoadingDialog.dismiss();
        }
      });
    }
  }

  /**
   * Stores the three product fields; the key feeds gotoProjectList, and the id and key feed
   * submitBug.
   */
  public void saveProductSharePrefrences(String id, String name, String key) {
    SharedPreferenceUtil.putString("bug_report_product_name", name);
    SharedPreferenceUtil.putString("bug_report_product_id", id);
    SharedPreferenceUtil.putString("bug_report_product_key", key);
  }

  /**
   * Stores the project fields; the id feeds both version requests and the check in submitBug.
   */
  public void saveProjectSharePrefrences(String id, String name, String flag, String poolid) {
    SharedPreferenceUtil.putString("bug_report_project_name", name);
    SharedPreferenceUtil.putString("bug_report_project_id", id);
    SharedPreferenceUtil.putString("bug_report_project_flag", flag);
    SharedPreferenceUtil.putString("bug_report_project_poolid", poolid);
  }

  /**
   * Passing empty strings clears the stored version; product and project changes reset it this
   * way.
   */
  public void saveProjectVersionSharePrefrences(String id, String name) {
    SharedPreferenceUtil.putString("bug_report_project_version_name", name);
    SharedPreferenceUtil.putString("bug_report_project_version_id", id);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled picker leaves everything unchanged.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 273:
          // A new product invalidates the project and version, so both are cleared in preferences
          // and on screen, and the version row is hidden until a project is picked.
          if ("product".endsWith(data.getExtras().getString("category"))) {
            String pname = data.getExtras().getString("bug_report_product_name", "");
            String pid = data.getExtras().getString("bug_report_product_id", "");
            String key = data.getExtras().getString("bug_report_product_key", "");
            saveProductSharePrefrences(pid, pname, key);
            saveProjectSharePrefrences("", "", "", "");
            saveProjectVersionSharePrefrences("", "");
            productNameView.setText(pname);
            projectNameView.setText("");
            versionNameView.setText("");
            mProductVersionLayout.setVisibility(View.GONE);
          } else if ("project".endsWith(data.getExtras().getString("category"))) {
            String name = data.getExtras().getString("bug_report_project_name", "");
            String id = data.getExtras().getString("bug_report_project_id", "");
            String flag = data.getExtras().getString("bug_report_project_flag", "");
            String poolid = data.getExtras().getString("bug_report_project_poolid", "");
            // Saved before getVersionList runs, because that call reads the project id back from
            // preferences.
            saveProjectSharePrefrences(id, name, flag, poolid);
            projectNameView.setText(name);
            getVersionList();
          } else if ("version".endsWith(data.getExtras().getString("category"))) {
            String id = data.getExtras().getString("bug_report_project_version_id", "");
            String name = data.getExtras().getString("bug_report_project_version_name", "");
            // Only the version changes here; the stored product and project are kept.
            saveProjectVersionSharePrefrences(id, name);
            versionNameView.setText(name);
          }
          break;
      }
    }
  }

  /**
   * Builds a progress dialog that neither the back key nor a tap outside can dismiss, shows it
   * with submitting text, and stores it in mLoadingDialog, replacing any earlier reference; each
   * caller dismisses it on every outcome.
   */
  public void showSubmitDialog() {
    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
        new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "RECOMMEND")
            .setBussinessCancleable(true)
            .setDialogContext("正在提交...");
    builder.setBackable(false).setSpaceable(false);
    mLoadingDialog =
        (CtripProcessDialogFragmentV2)
            CtripDialogManager.showDialogFragment(
                getSupportFragmentManager(),
                builder.setBussinessCancleable(true).creat(),
                null,
                null);
    // The tap callback does nothing.
    mLoadingDialog.singleClickCallBack =
        new CtripDialogHandleEvent() {
          @Override
          public void callBack() {}
        };
  }

  /**
   * Same dialog as showSubmitDialog but with loading text and a different tag; it is used only
   * around the product login.
   */
  public void showChoseDialog() {
    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
        new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "loading")
            .setBussinessCancleable(true)
            .setDialogContext("正在加载...");
    builder.setBackable(false).setSpaceable(false);
    mLoadingDialog =
        (CtripProcessDialogFragmentV2)
            CtripDialogManager.showDialogFragment(
                getSupportFragmentManager(),
                builder.setBussinessCancleable(true).creat(),
                null,
                null);
    mLoadingDialog.singleClickCallBack =
        new CtripDialogHandleEvent() {
          @Override
          public void callBack() {}
        };
  }

  /**
   * Adapter for the image grid: one thumbnail cell per picked image, followed by one add cell,
   * each sized mPreviewWidth square.
   */
  private class GridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    public GridViewAdapter(Context context) {
      mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      View view;
      // Cells are inflated fresh on every call and convertView is never reused, so the cell type
      // always matches the current position.
      if (position >= picInfoList.size()) {
        view = mInflater.inflate(R.layout.bug_report_addimg_view, null);
        FrameLayout layout = (FrameLayout) view.findViewById(R.id.bug_add_img_layout);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = mPreviewWidth;
        params.height = mPreviewWidth;
        layout.setLayoutParams(params);
      } else {
        view = mInflater.inflate(R.layout.bug_report_thumbimg_preview, null);
        FrameLayout layout = (FrameLayout) view.findViewById(R.id.thumb_img_layout);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = mPreviewWidth;
        params.height = mPreviewWidth;
        layout.setLayoutParams(params);
        // The close button removes the image at the position captured when this cell was built,
        // then refreshes the grid.
        view.findViewById(R.id.bug_preview_close)
            .setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    picInfoList.remove(position);
                    GridViewAdapter.this.notifyDataSetChanged();
                  }
                });
        ImageView previewImage = (ImageView) view.findViewById(R.id.bug_preview_img);
        // Thumbnails load from the local thumbnailPath as a file URI; the listener only logs empty
        // messages.
        ImageLoader.getInstance()
            .displayImage(
                "file://" + picInfoList.get(position).thumbnailPath,
                previewImage,
                new ImageLoadingListener() {
                  @Override
                  public void onLoadingStarted(String imageUri, View view) {
                    LogUtil.d("", "");
                  }

                  @Override
                  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    LogUtil.d("", "");
                  }

                  @Override
                  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    LogUtil.d("", "");
                  }

                  @Override
                  public void onLoadingCancelled(String imageUri, View view) {
                    LogUtil.d("", "");
                  }
                });
      }
      return view;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public Object getItem(int position) {
      // Returns the position itself rather than the image info.
      return position;
    }

    @Override
    public int getCount() {
      // One extra for the trailing add cell, so an empty selection still shows a single add cell.
      return picInfoList.size() + 1;
    }
  }
}
