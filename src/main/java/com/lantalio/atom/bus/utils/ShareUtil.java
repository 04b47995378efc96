/*
 * Shares an order's share message through SchemeRequestHelper and attaches the app icon, decoded
 * from resources.
 */
package com.lantalio.atom.bus.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.framework.utils.BitmapHelper;

import java.util.List;

public class ShareUtil {

    public static void shareList(Context context, List<BusOrderDetailResult.ShareMsg> shareMsgs) {
        // The list must hold at least one message. Only element 0 is shared and any later ones are
        // ignored.
        BusOrderDetailResult.ShareMsg shareMsg = shareMsgs.get(0);
        Bitmap icon = BitmapHelper.decodeResource(context.getResources(), R.drawable.atom_bus_qunar_icon);
        SchemeRequestHelper.getInstance().sendCommonShareScheme(context, shareMsg.shareTitle, shareMsg.shareMsg,
                shareMsg.shareUrl, icon);
    }
}
