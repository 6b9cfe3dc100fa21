// Stand-in for activityrouter's Routers, written from this project's callers: it finds, among the
// activities of the app's manifest, the one whose @Router path matches the URL.
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.github.mzule.activityrouter.annotation.Router;

import java.util.List;

public class Routers {
    private static final String PREFIX = "xiaohongdan://v1/";

    /**
     * The Intent for the activity whose @Router path matches the URL's path after xiaohongdan://v1/,
     * with each ":name" segment and each query parameter as a String extra; null when none matches.
     */
    public static Intent resolve(Context context, String url) {
        if (url == null || !url.startsWith(PREFIX)) return null;
        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (info.activities == null) return null;
        for (ActivityInfo activity : info.activities) {
            Class<?> type;
            try {
                type = Class.forName(activity.name, false, context.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            Router router = type.getAnnotation(Router.class);
            if (router == null) continue;
            for (String pattern : router.value()) {
                Bundle extras = match(pattern, segments);
                if (extras == null) continue;
                Intent intent = new Intent(context, type);
                for (String name : uri.getQueryParameterNames()) extras.putString(name, uri.getQueryParameter(name));
                intent.putExtras(extras);
                return intent;
            }
        }
        return null;
    }

    /** Starts the activity the URL resolves to; false when none matches. */
    public static boolean open(Context context, String url) {
        Intent intent = resolve(context, url);
        if (intent == null) return false;
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    private static Bundle match(String pattern, List<String> segments) {
        String[] parts = pattern.replaceAll("^/+|/+$", "").split("/+");
        if (parts.length != segments.size()) return null;
        Bundle extras = new Bundle();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].startsWith(":")) extras.putString(parts[i].substring(1), segments.get(i));
            else if (!parts[i].equals(segments.get(i))) return null;
        }
        return extras;
    }
}
