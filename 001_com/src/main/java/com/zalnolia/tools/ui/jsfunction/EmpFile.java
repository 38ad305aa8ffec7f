/*
 * Exposes file operations to scripts in a MyLPWebView. Each public method checks its arguments,
 * does the work synchronously, then reports the result by evaluating the caller's callback
 * expression as JavaScript on the UI thread. isExist and read go through Utils.readLocalFile.
 * remove and write act under the write-resources folder in OffStoreDownload.FILEROOT, and first
 * use isInWriteFolder to confirm the requested path cannot resolve outside it. Results reach the
 * page as numeric codes, where 0 means success, plus a value where one applies.
 */
package com.zalnolia.tools.ui.jsfunction;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalnolia.tools.offstore.OffStoreDownload;
import com.zalnolia.tools.ui.LPWebView.MyLPWebView;
import com.zalnolia.tools.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

@SuppressWarnings("nls")
public class EmpFile
{
    
    //UNKNOWN_ERROR：未知错误。WRITE_FAIL_ERROR：写操作失败错误。READ_FAIL_ERROR：读操作失败错误。REMOVE_FAIL_ERROR：删除操作失败错误

    final String UNKNOWN_ERROR="1";
    final String WRITE_FAIL_ERROR="2";
    final String READ_FAIL_ERROR="3";
    final String REMOVE_FAIL_ERROR="4";
    
    
    /**
     * 判断路径是否位于write-resources文件夹内
     * 
     * @param filePath
     */
    private boolean isInWriteFolder(String filePath)
    {
        try
        {
            // Both paths are canonicalised so that ".." and "." are resolved before comparing:
            // "a/../b.txt" becomes base/b.txt and passes, while "../x" resolves to the parent of
            // base and fails.
            File base = new File(OffStoreDownload.FILEROOT.concat("write-resources/"));
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, filePath).getCanonicalPath();
            // A separator is appended to the base before the prefix test so that a sibling such as
            // write-resources2 cannot match. It also means an empty path or "." resolves to base
            // itself and is rejected.
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        }
        catch (IOException e)
        {
            Utils.printException(e);
            // A path that cannot be resolved counts as outside the folder.
            return false;
        }
    }
    
    /**
     * 执行回调函数
     * 
     * @param view
     * @param callBack
     */
    private void doCallback(final MyLPWebView view, final String callBack)
    {
        // An empty callback means the page wants no reply, so nothing is posted.
        if (!TextUtils.isEmpty(callBack))
        {
            // The web view must have been created with an Activity context, or this cast fails.
            Activity activity = (Activity) view.getContext();
            // The script is evaluated on the UI thread whichever thread called the public method.
            activity.runOnUiThread(new Runnable()
            {
                
                @Override
                public void run()
                {
                    String tempUrl = "javascript:".concat(callBack);
                    view.loadUrl(tempUrl);
                }
            });
        }
    }
    
    /**
     * 判断资源文件是否存在
     * 
     * @param path
     */
    public void isExist(MyLPWebView view, Object path, String callBack)
    {
        String isExist = "false";
        String errCode = "";
        if (path == null)
        {
            errCode = UNKNOWN_ERROR;
        }
        else
        {
            String filePath = null;
            if (path instanceof String)
            {
                filePath = (String) path;
            }
            // A non-String or empty path leaves filePath empty and is reported as code 2; a null
            // path was already reported as code 1.
            if (!TextUtils.isEmpty(filePath))
            {
                // Existence is decided by reading the whole file: a non-null result means present,
                // and any null result gives code 0 with false.
                byte[] content = Utils.readLocalFile(filePath);
                if (content != null)
                {
                    errCode = "0";// 没错
                    isExist = "true";
                }
                else
                {
                    errCode = "0";// 没错
                    isExist = "false";
                }
            }
            else
            {
                errCode = WRITE_FAIL_ERROR;
            }
        }
        if (!TextUtils.isEmpty(callBack))
        {
            // The callback text is bound to a temporary variable and then called, so it may be a
            // function name or a function expression. For callback "cb" and a null path the script
            // is "var isexistmp = cb;  isexistmp(1 ,false);".
            String tempcallback = "var isexistmp = " + callBack;
            tempcallback = tempcallback + "; ";
            if ("true".equals(isExist))
            {
                tempcallback = tempcallback.concat(" isexistmp(" + errCode + " ,true);");
            }
            else if ("false".equals(isExist))
            {
                tempcallback = tempcallback.concat(" isexistmp(" + errCode + " ,false);");
            }
            doCallback(view, tempcallback);
        }
    }
    
    /**
     * 读取资源文件
     * 
     * @param path
     * @param dataType
     */

    public void read(MyLPWebView view, Object path, Object dataType, String callBack)
    {
        // data starts as an empty string, so failure paths that never assign it send "" as the
        // second argument.
        Object data="";
    
        String errCode = "";
        if (path == null)
        {
            errCode = UNKNOWN_ERROR;
        }
        else
        {
            String filePath = null;
            String type = null;
            if (path instanceof String)
            {
                filePath = (String) path;
            }
            if (dataType instanceof String)
            {
                type = (String) dataType;
            }
            if (!TextUtils.isEmpty(filePath))
            {
                byte[] content = Utils.readLocalFile(filePath);
                if (content != null)
                {
                    // Only type "text" decodes to a String, and a decoding failure sends null with
                    // code 4. Any other or missing type returns the raw bytes.
                    if (type != null && type.equals("text"))
                    {
                        try
                        {
                            data = new String(content, "UTF-8");
                            errCode = "0";
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            data = null;
                            errCode = "4";
                            Utils.printException(e);
                        }
                    }
                    else
                    {
                        // 非文本类型保留字节数组，回调时转为 JSON 数组
                        data = content;
                        errCode = "0";
                    }
                }
                else
                {
                    // A null result from readLocalFile yields code 3.
                    errCode = READ_FAIL_ERROR;
                }
            }
            else
            {
                // A non-String or empty path yields code 2.
                errCode = WRITE_FAIL_ERROR;
            }
        }
        if (!TextUtils.isEmpty(callBack))
        {
            String tempcallback = "var readtmp = " + callBack;
            tempcallback = tempcallback + "; ";
            // Gson quotes and escapes a String, so text hi arrives as readtmp(0 , "hi"). Bytes 104
            // and 105 arrive as readtmp(0 , [104,105]).
            if (!(data instanceof byte[]))
            {
                
                tempcallback = tempcallback.concat(" readtmp(" + errCode + " , " + new Gson().toJson(data) + ");");
            }
            else
            {
                
                tempcallback = tempcallback.concat(" readtmp(" + errCode + " , " + new Gson().toJson(data) + ");");
            }
            
            doCallback(view, tempcallback);
        }
    }
    
    /**
     * 移除写的文件夹下文的资源文件
     * 
     * @param path
     */
    public void remove(MyLPWebView view, Object path, String callBack)
    {
        // Codes: 1 for a null path, 2 for a non-String path, 4 for a path resolving outside
        // write-resources, otherwise 0.
        String errCode = "";
        if (path == null)
        {
            errCode = "1";
        }
        else
        {
            String filePath = null;
            if (path instanceof String)
            {
                filePath = (String) path;
            }
            
            // The containment check runs before any File is built, so a path such as "../x" never
            // reaches delete.
            if (filePath != null && !isInWriteFolder(filePath))
            {
                errCode = REMOVE_FAIL_ERROR;
            }
            else if (filePath != null)
            {
                File file = new File(OffStoreDownload.FILEROOT.concat("write-resources/").concat(filePath));
                // A missing file is treated as already removed and also reports 0.
                if (file.exists())
                {
                    file.delete();
                    errCode = "0"; // OK
                }
                else
                {
                    errCode = "0"; // OK
                }
            }
            else
            {
                errCode = "2";
            }
        }
        if (!TextUtils.isEmpty(callBack))
        {
            String tempcallback = "var removetmp = " + callBack;
            tempcallback = tempcallback +"; " +"removetmp(" + errCode + ");";
            doCallback(view, tempcallback);
        }
    }
    
    /**
     * 写文件 写到write-resources文件夹下
     * 
     * @param path
     * @param fileData
     */
    public void write(MyLPWebView view, Object path, Object fileData, String callBack)
    {
        // Unlike the other methods, write reports only 0 for success or 1 for any failure, with no
        // specific code.
        boolean written = true;
        // A null path or null data fails before any file is touched.
        if (path == null || fileData == null)
        {
            written = false;
        }
        else
        {
            String filePath = null;
            if (path instanceof String)
            {
                filePath = (String) path;
            }
            if (filePath != null && isInWriteFolder(filePath))
            {
                try
                {
                    byte[] data = null;
                    Utils.saveFile("write-resources/", null);
                    // 对参数的类型进行判断
                    if (fileData instanceof String)
                    {
                        // String data is encoded with the platform default charset.
                        data = ((String) fileData).getBytes();
                    }
                    else
                    {
                        // Any other type must be a byte array. Anything else throws
                        // ClassCastException here, which the catch below turns into result 1.
                        data = (byte[]) fileData;
                    }
                    
                    Utils.saveFile("write-resources/".concat(filePath), data);
                }
                catch (Exception e)
                {
                    written = false;
                    Utils.printException(e);
                }
            }
            else
            {
                written = false;
            }
        }
        if (!TextUtils.isEmpty(callBack))
        {
            String tempcallback = "var writemp = " + callBack;
            tempcallback = tempcallback + "; ";
            if (written)
            {
                tempcallback = tempcallback.concat(" writemp(0);");
            }
            else
            {
                tempcallback = tempcallback.concat(" writemp(1);");
            }
            doCallback(view, tempcallback);
        }
    }
}
