/*
 * Error kinds for package download, install, page load and hotfix, each with a Chinese description
 * and a numeric code; PackageDownloader turns them into Error objects and reports them. By code, 0
 * is success and -1 unknown, -102 to -105 are download, -1001 to -1026 hybrid unpack, merge and
 * rename, -20xx plugin, -4001 patch layout, -301, -101 and -10013 page load, and -500x and -3001
 * hotfix.
 */
package ctrip.android.pkg;

/**
 *h5错误信息
 */
public enum PackageError {
    Unknown("未知错误", -1),
    None("成功",  0),
    Save_Download_File("写下载文件错误",-102),

    Check_Signature("签名错误", -103),
    Download_File("下载增量失败", -104),
    Retry_Max_Times("增量下载重试次数过多", -105),

    Hybrid_Copy_Asset_File("从Asset复制原始文件失败", -1001),
    Hybrid_Unzip_Asset_File("解压原始文件失败", -1002),
    Hybrid_Unzip_Download_File("解压下载增量文件失败", -1003),
    Hybrid_Merge_Patch_Dir("合并文件夹失败", -1004),
    Hybrid_Rename_Bak_Dir("重命名合并文件夹失败", -1005),
    Hybrid_Original_File_Not_Exist("原始包不存在", -1006),
    Hybrid_Merge_Check_Failed("合并包检查失败", -1007),

    Plugin_Merge("Plugin合并失败", -2001),

    Plugin_Install("Plugin安装失败", -2012),

    PackageError_Hybrid_Merge_Patch_Dir("差分增量包内文件层级不对", -4001),
    PackageError_Hybrid_Rename_Full_Bak_Dir("全量包重命名Bak文件失败", -1025),
    PackageError_Hybrid_Delete_Mid_Dir("删除Mid文件夹失败",-1026),
    PackageError_Hybrid_Unzip_Full_Pkg("全量包解压失败",-1015),

    Load("页面加载失败", -301),
    Load_Cancel("返回取消页面加载", -10013),
    Load_Timeout("页面加载超时", -101),

    Hotfix_OS_Version("系统版本低于5.0", -5001),
    Hotfix_Obtain_Patch_Fail("获取修复补丁文件失败", -5002),
    Hotfix_Rollback_Patch_Fail("未安装补丁，回滚失败", -5003),
    Hotfix_Class_Resolve_Fail("类解析失败", -5004),
    Hotfix_Class_Instantiation_Fail("类实例化失败", -5005),
    Hotfix_Entry_ClassInfo_File_Resolve_Fail("入口类信息文件读取失败", -5006),
    Hotfix_Invalid_Patch_File("非法的补丁文件", -5007),
    Hotfix_Map_File_Empty("map文件为空", -5008),
    Hotfix_Not_Complete("未完整修复", -5009),
    HotFix_Install("HotFix安装失败", -3001);

    public String description;
    public int code;

    /**
     * A constant built with this constructor keeps code 0, the same code as None.
     */
    PackageError(String description) {
        this.description = description;
    }

    PackageError(String description, int code) {
        this.description = description;
        this.code = code;
    }
}
