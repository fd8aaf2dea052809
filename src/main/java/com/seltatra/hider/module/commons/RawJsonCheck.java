/*
 * Reports whether a raw resource, named by the subclass, parses as a JSON object. The bytes are
 * copied one at a time into memory and decoded with the platform default charset, then parsed. A
 * read or parse failure is logged and yields false.
 */
package com.seltatra.hider.module.commons;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.seltatra.commons.utils.TagUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RawJsonCheck implements RawResourceChecker {
  private static final String TAG = TagUtils.makeTag(RawJsonCheck.class.getSimpleName());

  public abstract String getRawResourceName();

  public abstract boolean isEnabled();

  @Override
  public final boolean checkRawJson(Context context) {
    final String name = getRawResourceName();
    final Resources res = context.getResources();
    // getIdentifier returns 0 when no raw resource has this name, and openRawResource then throws
    // rather than this method returning false.
    final int id = res.getIdentifier(name, "raw", context.getPackageName());
    final InputStream inputStream = res.openRawResource(id);
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    try {
      int content = inputStream.read();
      while (content != -1) {
        os.write(content);
        content = inputStream.read();
      }
      inputStream.close();
    } catch (IOException e) {
      Log.e(TAG, "read raw / " + name + " failed! ", e);
      return false;
    }
    final String jsonStr = os.toString();
    try {
      // Only an object passes; a top-level JSON array or bare value throws JSONException, so the
      // result is false.
      new JSONObject(jsonStr);
      return true;
    } catch (JSONException e) {
      Log.e(TAG, "parse json failed str: " + jsonStr, e);
      return false;
    }

  }
}
