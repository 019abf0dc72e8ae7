/*
 * Collection and byte-array helpers for business beans. cloneList and cloneViewModelList copy
 * lists element by element through each element's own clone. getCompareModel finds the stored
 * instance equal to a given object. printList and printJavaBean log a bean's getter values through
 * reflection, and the byte helpers join or slice arrays.
 */
package ctrip.business.util;

import ctrip.business.CtripBusinessBean;
import ctrip.business.ViewModel;
import ctrip.business.comm.CommLogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListUtil {

    private static final String comm_list_util_tag = "comm_list_util";

    /**
     * list深度clone
     *
     * @param list
     * @return 新的clone后的list
     */
    public static <T extends CtripBusinessBean> ArrayList<T> cloneList(ArrayList<T> list) {
        ArrayList<T> cloneList;
        // A null input yields an empty list rather than null.
        if (list == null) {
            cloneList = new ArrayList<T>();
        } else {
            cloneList = new ArrayList<T>(list.size());
            for (T t : list) {
                CtripBusinessBean cloneBean;
                try {
                    // How deep the copy goes depends on each bean's clone implementation.
                    cloneBean = (CtripBusinessBean) (t.clone());
                    cloneList.add((T) (cloneBean));
                } catch (CloneNotSupportedException e) {
                    // An element that cannot be cloned is logged and skipped, so the result can be
                    // shorter than the input.
                    CommLogUtil.d(comm_list_util_tag, "Exception: " + e);
                }
            }
        }
        return cloneList;
    }

    /**
     * 获取当前数据源的最新model
     *
     * @param compareObj
     * @param datas
     * @return
     */
    public static <T> T getCompareModel(T compareObj, ArrayList<T>... datas) {
        // Lists are searched in argument order, and the first equal element is returned. This is
        // the stored instance, not compareObj. Each list passed in must be non-null.
        for (ArrayList<T> arrayList : datas) {
            for (T t : arrayList) {
                // Equality is decided by the element's equals. A null element in a list throws
                // NullPointerException here.
                if (t.equals(compareObj)) {
                    return t;
                }
            }
        }
        return null;
    }


    /**
     * list深度clone
     *
     * @param list
     * @return 新的clone后的list
     */
    public static <T extends ViewModel> ArrayList<T> cloneViewModelList(ArrayList<T> list) {
        ArrayList<T> cloneList;
        if (list == null) {
            cloneList = new ArrayList<T>();
        } else {
            cloneList = new ArrayList<T>(list.size());
            for (T t : list) {
                ViewModel cloneBean;
                try {
                    cloneBean = (ViewModel) (t.clone());
                    cloneList.add((T) (cloneBean));
                } catch (CloneNotSupportedException e) {
                    CommLogUtil.d(comm_list_util_tag, "Exception: " + e);
                }
            }
        }
        return cloneList;
    }

    /**
     * 打印出当前list中的所有值
     *
     * @param list
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void printList(ArrayList list) {
        if (list == null) {
            CommLogUtil.d(comm_list_util_tag, "list is null!");
        } else {
            CommLogUtil.d(comm_list_util_tag, "list.size(): " + list.size());
            for (Object obj : list) {
                printJavaBean(obj);
            }
        }
    }

    /**
     * 打印出输入的bean对象的所有值
     *
     * @param classObj
     */
    public static void printJavaBean(Object classObj) {
        // getMethods includes inherited public methods, so getters from superclasses are printed
        // as well.
        Class classObj0 = classObj.getClass();
        Method[] methodList = classObj0.getMethods();
        List<String> valueList = new ArrayList<String>();
        for (int i = 0; i < methodList.length; i++) {
            // Only names starting with "get" or "is" are invoked. getClass and
            // getBusinessHandleBean are skipped.
            if (methodList[i].getName().startsWith("get") || methodList[i].getName().startsWith("is")) {
                if (!"getClass".equals(methodList[i].getName())
                        && !"getBusinessHandleBean".equals(methodList[i].getName())) {
                    Method method = methodList[i];
                    try {
                        // Called with no arguments. A matching method that takes parameters throws
                        // IllegalArgumentException, which is printed, and that value is left out.
                        Object dd = method.invoke(classObj);
                        // ArrayList results are logged only as their size, to keep the output
                        // short.
                        if (dd instanceof ArrayList) {
                            valueList.add(method.getName() + ".size()=" + ((ArrayList) dd).size());
                        } else {
                            valueList.add(method.getName() + "=" + dd);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        StringBuilder sb = new StringBuilder("--CtripBusinessBean value--:");
        sb.append(classObj0.getSimpleName() + " [");
        for (String str : valueList) {
            sb.append(str + ",");
        }
        // Drops the comma added after the last value.
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");
        CommLogUtil.d(comm_list_util_tag, sb.toString());
    }

    public static byte[] combineByteArr(byte[] b1, byte[] b2) {
        byte[] sumbit;
        // When both arrays are null or empty, a new empty array is returned. When only one is
        // empty, the other array itself is returned, not a copy.
        if ((b1 == null || b1.length <= 0) && (b2 == null || b2.length <= 0)) {
            sumbit = new byte[0];
        } else {
            if (b1 == null || b1.length <= 0) {
                sumbit = b2;
            } else {
                if (b2 == null || b2.length <= 0) {
                    sumbit = b1;
                } else {
                    // For example, arrays of 3 and 2 bytes produce a new 5-byte array, with b1
                    // first and b2 after it.
                    sumbit = new byte[b1.length + b2.length];
                    System.arraycopy(b1, 0, sumbit, 0, b1.length);
                    System.arraycopy(b2, 0, sumbit, b1.length, b2.length);
                }
            }
        }
        return sumbit;
    }

    public static byte[] subByteArr(byte[] b, int startIndex) {
        byte[] responseByte;
        // A startIndex past the end gives an empty array. startIndex equal to the length also
        // gives an empty array, through the else branch with length 0.
        if (b == null || b.length < startIndex) {

            responseByte = new byte[0];
        } else {
            // For example, a 10-byte array with startIndex 4 copies bytes 4 to 9 into a new 6-byte
            // array.
            responseByte = new byte[b.length - startIndex];
            System.arraycopy(b, startIndex, responseByte, 0, responseByte.length);
        }
        return responseByte;
    }

    public static byte[] subByteArr(byte[] b, int startIndex, int size) {
        byte[] responseByte;
        // Only startIndex is checked. The caller must ensure startIndex + size does not exceed
        // b.length, or System.arraycopy throws IndexOutOfBoundsException.
        if (b == null || b.length < startIndex) {

            responseByte = new byte[0];
        } else {
            responseByte = new byte[size];
            System.arraycopy(b, startIndex, responseByte, 0, size);
        }
        return responseByte;
    }
}
