/*
 * Shared constants: the WeChat app id and the Unity callback receiver name.
 */
package com.gallevo.immortalislandt;

public class Constants {
    public static final String WX_APP_ID="YOUR_WX_APP_ID";
    public static final String Unity_Obj_Name="AndroidSdkBridge";
}
