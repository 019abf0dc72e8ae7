/*
 * Snapshot of one H5 product's package versions, read once in the constructor through PackageUtil:
 * the version bundled in the app, the version in use after updates, and the newest version the
 * server sent. Each id is parsed with StringUtil.toInt, and a value above 0 counts as a present
 * package. A null or empty product name leaves every field at its default: null, 0 and false.
 */
package ctrip.android.pkg;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.StringUtil;

/**
 * H5包信息
 */
public class H5PackageInfo {

	private String productName;
	private int inUsePackageVersion;
	private int inAppPackageVersion;
	private int requestPackageVersion;
	private boolean isPackageExist;

	public boolean isPackageExist() {
		return isPackageExist;
	}

	public String getProductName() {
		return productName;
	}

    /**
     * 在用
     */
	public int getInUsePackageVersion() {
		return inUsePackageVersion;
	}

    /**
     * 本地包
     */
	public int getInAppPackageVersion() {
		return inAppPackageVersion;
	}

    /**
     * 网络包
     */
	public int getRequestPackageVersion() {
		return requestPackageVersion;
	}

    /**
     * 初始化H5包信息
     */
	public H5PackageInfo(String product) {

		if ((product != null) && (product.length() > 0)) {

			boolean isPkgExist = false;

			int inAppPkgVersion = 0;
			int inUsePkgVersion = 0;

			// 包内的版本号
			inAppPkgVersion = StringUtil.toInt(PackageUtil.inAppFullPkgIdForProduct(product));
			if (inAppPkgVersion > 0)
				isPkgExist = true;

			// 版本更新后在用的版本号
			inUsePkgVersion = StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(product));
			// With no in-use version, the bundled one is reported. For example, bundled 1001 and
			// in-use 0 give an in-use version of 1001.
			if (inUsePkgVersion > 0)
				isPkgExist = true;
			else
				inUsePkgVersion = inAppPkgVersion;

			this.isPackageExist = isPkgExist;
			this.productName = product;
			this.inUsePackageVersion = inUsePkgVersion;
			this.inAppPackageVersion = inAppPkgVersion;

			// 服务端拉回来的版本号
			PackageModel model = PackageUtil.getNewestPackageModelForProduct(product);
			// Without a server model, the request version falls back to the bundled version, which
			// the field assignment above has already set.
			if (model != null)
				this.requestPackageVersion = StringUtil.toInt(model.packageID);
			else
				this.requestPackageVersion = inAppPackageVersion;

			// The product is marked as existing only if the version checks above found a package.
			this.isPackageExist = isPkgExist;
		}
	}

	@Override
	public String toString() {
		return "【" + Env.getNetworkEnvType().getName() + "-" + productName  + "】打包版本:" + inAppPackageVersion
				+ ", 正在使用版本:" + inUsePackageVersion;
	}
}
