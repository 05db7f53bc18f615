// Stand-in for the WeChat app on the phone, which can't be had here: it installs package
// com.tencent.mm in Robolectric's package manager, signed as the real SDK expects, reads back
// what the SDK started towards it, and answers through the SDK's own channel to an entry activity.
package com.gallevo.immortalislandt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Every method works on the one Robolectric Application, so installed packages and queued intents
 * carry across calls within a test.
 */
public class WeChatApp {
	public static final String PACKAGE = "com.tencent.mm";

	public static void install() throws Exception {
		// The signature is read from the SDK's private field by reflection, so the package carries
		// whatever value the SDK in use compares against.
		Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
				.getDeclaredField("WX_APP_SIGNATURE");
		signature.setAccessible(true);
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.signatures = new Signature[] { new Signature((String) signature.get(null)) };
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PACKAGE;
		info.applicationInfo.metaData = new Bundle();
		// request matches by package only, so the class named here is never started as a real
		// activity in these tests.
		info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
				PACKAGE + ".PayActivity");
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/** The next activity that was started towards WeChat, or null. */
	public static Intent request() {
		Intent intent;
		// Intents aimed at other packages are consumed and dropped during the search, so a later
		// call never sees them; null once the queue is empty.
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
			if (PACKAGE.equals(intent.getComponent().getPackageName())) {
				return intent;
			}
		}
		return null;
	}

	/** Sends resp from WeChat to the entry activity and starts it with the intent that arrived. */
	public static <T extends Activity> ActivityController<T> answer(Class<T> entry, BaseResp resp) {
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		return send(entry, bundle);
	}

	/** Sends a request from WeChat to the entry activity, as answer does. */
	public static <T extends Activity> ActivityController<T> ask(Class<T> entry, BaseReq req) {
		Bundle bundle = new Bundle();
		req.toBundle(bundle);
		return send(entry, bundle);
	}

	private static <T extends Activity> ActivityController<T> send(Class<T> entry, Bundle bundle) {
		// The token entry and the sendresp content make the arriving intent read as a reply from
		// WeChat addressed to Constants.WX_APP_ID.
		bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app().getPackageName();
		args.targetClassName = entry.getName();
		args.content = "weixin://sendresp?appid=" + Constants.WX_APP_ID;
		args.bundle = bundle;
		// MMessageActV2 takes the sender from this context, so the wrapper reports PACKAGE and the
		// entry activity sees the message as coming from WeChat, not from the app itself.
		Context wechat = new ContextWrapper(app()) {
			@Override
			public String getPackageName() {
				return PACKAGE;
			}
		};
		MMessageActV2.send(wechat, args);
		// send only starts the activity, so the started intent is taken back and the entry is
		// built and set up with it; the returned controller lets callers check isFinishing.
		return Robolectric.buildActivity(entry, shadowOf(app()).getNextStartedActivity()).setup();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
