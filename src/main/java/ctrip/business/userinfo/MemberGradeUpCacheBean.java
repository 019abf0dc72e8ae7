/*
 * Page cache entry with a grade-up remark and a flag for whether logout is needed.
 */
package ctrip.business.userinfo;

import ctrip.android.basebusiness.pagedata.PageCacheBean;

public class MemberGradeUpCacheBean extends PageCacheBean {

    public String gradeUpRemark = "";
    public boolean needLoginOut = false;

}
