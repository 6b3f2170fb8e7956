package daltaria.binghan.com.pillowsdk.entity;

import android.app.Application;
import android.content.Context;

import daltaria.binghan.com.pillowsdk.model.FileModel;
import daltaria.binghan.com.pillowsdk.model.PillowModel;

/**
 * Starts the SDK's models when PillowBleService is created, so their getInstance works from then
 * on (only the first init counts).
 */
public class PillowUtils {

    public static void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        PillowModel.init(app);
        FileModel.init(app);
    }
}
