// Stand-in for RongCloud IMLib 2.x: FileMessage ("RC:FileMsg"), a file kept by its local uri.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:FileMsg", flag = 3)
public class FileMessage extends MessageContent {

    private Uri localPath;

    private FileMessage(Uri localPath) {
        this.localPath = localPath;
    }

    public static FileMessage obtain(Uri localPath) {
        return new FileMessage(localPath);
    }


    public String getName() {
        return localPath.getLastPathSegment();
    }

    /**
     * Encodes only the name and the local path, unlike the real FileMessage, which also writes the
     * file's size and type into its JSON.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("name", getName());
            jsonObj.put("localPath", String.valueOf(localPath));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, String.valueOf(localPath));
    }

    public static final Parcelable.Creator<FileMessage> CREATOR = new Parcelable.Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) {
            return new FileMessage(Uri.parse(ParcelUtils.readFromParcel(source)));
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
