/*
 * Shows a single-choice list for one of three categories named by the intent's "category" extra:
 * product, project or version, each read from its own parcelable list extra. The adapter and the
 * click handler both branch on that same string to pick the list. The row whose name equals the
 * "bug_report_selected_name" extra gets a check mark and blue text. A tap returns RESULT_OK with
 * that row's fields under category-specific keys plus the category, then finishes. With no extras,
 * or with any other category, the list shows no rows.
 */
package ctrip.android.publicproduct.feedback.bugreport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.feedback.bugreport.manager.ProductModel;
import ctrip.android.publicproduct.feedback.bugreport.manager.ProjectModel;
import ctrip.android.publicproduct.feedback.bugreport.manager.VersionModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class ProductListAct extends CtripBaseActivity{
	private ListView mProdcutList;
	private LayoutInflater mInflater;
	private ArrayList<ProductModel> mProducts;
	private ArrayList<ProjectModel> mProjects;
	private ArrayList<VersionModel> mVersions;
	/**
	 * Defaults to "" so getCount returns 0 when the intent carries no extras.
	 */
	private String mCategory = "";
	private String checkeName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bug_report_chose_product);
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This empty list is replaced from the extras only when the category is product.
		mProducts = new ArrayList<ProductModel>();
		if(getIntent().getExtras() != null){
			mCategory = getIntent().getExtras().getString("category", "");
			if(mCategory.equals("product")){
				// Only the chosen category's list is read; the other two stay as they were, so
				// every later access has to branch on the same mCategory.
				mProducts = getIntent().getExtras().getParcelableArrayList("bug_report_products");
			}
			else if(mCategory.equals("project")){
				mProjects = getIntent().getExtras().getParcelableArrayList("bug_report_projects");
			}
			else if(mCategory.equals("version")){
				mVersions = getIntent().getExtras().getParcelableArrayList("bug_report_versions");
			}
			// Compared with each row's name in getView to decide which row is marked.
			checkeName = getIntent().getExtras().getString("bug_report_selected_name","");
		}
		mProdcutList = (ListView) findViewById(R.id.bug_report_product_list);
		mProdcutList.setAdapter(new ProductListAdater());
		mProdcutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle extras = new Bundle();
				// position indexes the same list that getCount sized; for example, position 2 in
				// product mode reads mProducts.get(2).
				if("product".equals(mCategory)){
					extras.putString("bug_report_product_name", mProducts.get(position).name);
					extras.putString("bug_report_product_id", mProducts.get(position).id);
					extras.putString("bug_report_product_key", mProducts.get(position).key);
				}
				else if("project".equals(mCategory)){
					extras.putString("bug_report_project_name", mProjects.get(position).name);
					extras.putString("bug_report_project_id", mProjects.get(position).id);
					extras.putString("bug_report_project_flag", mProjects.get(position).flag);
					extras.putString("bug_report_project_poolid", mProjects.get(position).poolid);
				}
				else if("version".equals(mCategory)){
					// Version results use keys with the project prefix.
					extras.putString("bug_report_project_version_id", mVersions.get(position).id);
					extras.putString("bug_report_project_version_name", mVersions.get(position).name);
				}
				// The category is sent back so the caller can tell which kind of pick came back.
				extras.putString("category", mCategory);
				setResult(RESULT_OK, new Intent().putExtras(extras));
				finish();
			}
			
		});
	}
	public class ProductListAdater extends BaseAdapter{

		@Override
		public int getCount() {
			// The string checks match onCreate; for example, category "version" returns
			// mVersions.size().
			if(!StringUtil.emptyOrNull(mCategory) && mCategory.equals("product")){
				return mProducts.size();
			}
			else if(!StringUtil.emptyOrNull(mCategory) && mCategory.equals("project")){
				return mProjects.size();
			}
			else if(!StringUtil.emptyOrNull(mCategory) && mCategory.equals("version")){
				return mVersions.size();
			}
			else{
				return 0;	
			}
		}

		@Override
		public Object getItem(int position) {
			if(!StringUtil.emptyOrNull(mCategory) && mCategory.equals("product")){
				return mProducts.get(position);
			}
			else if(!StringUtil.emptyOrNull(mCategory) && mCategory.equals("project")){
				return mProjects.get(position);
			}
			else if(!StringUtil.emptyOrNull(mCategory) && mCategory.equals("version")){
				return mVersions.get(position);
			}
			else{
				return null;	
			}
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position in the chosen list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and overwrites convertView, so every row starts from
			// layout defaults and shows the mark only if it is set below.
			ViewHolder viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bug_report_chose_item,null);
			viewHolder.productName = (TextView) convertView
					.findViewById(R.id.product_item_name);
			viewHolder.checkedMark = (ImageView) convertView
					.findViewById(R.id.checked_mark);
			convertView.setTag(viewHolder);
			String name = "";
			if("product".equals(mCategory)){
				name = mProducts.get(position).name;
			}
			else if("project".equals(mCategory)){
				name  = mProjects.get(position).name;
			}
			else if("version".equals(mCategory)){
				name = mVersions.get(position).name;
			}
			// A null name leaves the text at its layout default, and that row is never marked.
			if (name != null) {
				viewHolder.productName.setText(name);
				// Exact, case-sensitive match; for example, checkeName "2.0" marks only a row
				// named exactly "2.0".
				if(name.equals(checkeName)){
					viewHolder.checkedMark.setVisibility(View.VISIBLE);
					viewHolder.productName.setTextColor(Color.parseColor("#099fde"));
				}
			}
			return convertView;
		}
		/**
		 * Keeps a row's name and mark views together and is attached to the row through setTag.
		 */
		public class ViewHolder{
			TextView productName;
			ImageView checkedMark;
		}

	}
	
}
