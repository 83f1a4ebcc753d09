/*
 * Pairs a user id string with a Bitmap field and declares no methods.
 */
package com.pritero.showvideo.http.entity;

import android.graphics.Bitmap;

public class UploadImgRq extends BaseRequest {

    public String userid;
    public Bitmap bitmap;// 文件

}
