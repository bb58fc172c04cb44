/*
 * Static helpers shared by screens. They show modal alert and progress dialogs that use the app
 * name as title and the launcher icon, hide the soft keyboard, and open a link, a store listing or
 * an installed app by package name. They also draw a glow around a bitmap's opaque shape, fetch a
 * ListView row view by adapter position, and guess a MIME type from substrings of a file name or
 * URL. No method keeps state; each works only on its arguments and the given Context.
 */
package com.tordevo.mettingapps.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.tordevo.mettingapps.R;

public class Common {


    /**
     * Indeterminate and cancelable, so the back key can dismiss it. The caller holds the returned
     * Dialog and must dismiss it when its work ends.
     */
    public static Dialog showProgress(Context context, String msg){
        return ProgressDialog.show(context, null, msg, true, true);
    }


    /**
     * Not cancelable, so the OK button, which only dismisses, is the way out. The Material light
     * alert theme is wrapped around ctx so the dialog looks the same whatever the calling
     * activity's theme is.
     */
    public static void showDialog(Context ctx, String msg){
        new AlertDialog.Builder(new ContextThemeWrapper(ctx, android.R.style.Theme_Material_Light_Dialog_Alert))
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(ctx.getResources().getString(R.string.app_name))
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same dialog, but the caller's listener decides what OK does, for example closing the screen
     * after the message.
     */
    public static void showDialog(Context ctx, String msg, DialogInterface.OnClickListener listener){
        new AlertDialog.Builder(new ContextThemeWrapper(ctx, android.R.style.Theme_Material_Light_Dialog_Alert))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setTitle(ctx.getResources().getString(R.string.app_name))
                .setMessage(msg)
                .setPositiveButton("OK", listener)
                .show();

    }

    /**
     * Like the overload above, with a caller-chosen label for the single button.
     */
    public static void showDialogWithLabel(Context ctx, String msg, String labelPositive, DialogInterface.OnClickListener listener){
        new AlertDialog.Builder(new ContextThemeWrapper(ctx, android.R.style.Theme_Material_Light_Dialog_Alert))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setTitle(ctx.getResources().getString(R.string.app_name))
                .setMessage(msg)
                .setPositiveButton(labelPositive, listener)
                .show();

    }


    /**
     * Both buttons share one listener, so it must tell them apart by its which argument
     * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    public static void showDialogYesNo(Context ctx, String msg, DialogInterface.OnClickListener listener){
        showDialogWithlabel(ctx, msg, "Ya", "Tidak", listener);
    }

    /**
     * Spelled with a lower-case l, so it is a separate name from the single-button
     * showDialogWithLabel, not an overload of it. Not cancelable, so the user must press one of
     * the two buttons.
     */
    public static void showDialogWithlabel(Context ctx, String msg, String labelPositive, String labelNegative, DialogInterface.OnClickListener listener){
        new AlertDialog.Builder(new ContextThemeWrapper(ctx, android.R.style.Theme_Material_Light_Dialog_Alert))
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(ctx.getResources().getString(R.string.app_name))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(labelPositive, listener)
                .setNegativeButton(labelNegative, listener)
                .show();

    }



    public static void hideKeyboard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Use the decor view's window token to hide the keyboard for the whole window
        imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void openMarketOrWEB(Context context, String URI ){

        // Only this check is lower-cased; the original text is what gets parsed.
        if(URI.toLowerCase().startsWith("http") || URI.toLowerCase().startsWith("https")){
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URI)));
        }else{

            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + URI)));
            } catch (android.content.ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + URI)));
            }
        }


    }

    /**
     * An installed package is started through its launcher intent; otherwise the name goes to
     * openMarketOrWEB, which sends the user to its store listing.
     */
    public static void openAppOrPlayStore(Context context, String packageName){

        boolean installed     = appInstalledOrNot(context, packageName);
        if(installed) {
            //This intent will help you to launch if the package is already installed
            Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(LaunchIntent);
        }else{

            openMarketOrWEB(context, packageName);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that isn't installed, so reaching
     * the next line means it is present; the activity info the flag requests is not used.
     */
    public static boolean appInstalledOrNot(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    /**
     * Draws an outer glow. The blurred shape of src's alpha channel is painted in one solid
     * colour, then src is drawn on top, so the colour shows only around its edges.
     */
    public static Bitmap highlightImage(Bitmap src) {
        // create new bitmap, which will be painted and becomes result image
        Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        // setup canvas for painting
        Canvas canvas = new Canvas(bmOut);
        // setup default color
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        // create a blur paint for capturing alpha
        Paint ptBlur = new Paint();
        // OUTER keeps only the blur that falls outside the opaque shape, spreading it by a radius
        // of 10.
        ptBlur.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.OUTER));
        // extractAlpha fills this with the x and y offset at which the alpha bitmap lines up with
        // src, since the blur grows it past src's edges. bmOut is only the size of src, so glow
        // beyond those edges is cut off.
        int[] offsetXY = new int[2];
        // capture alpha into a bitmap
        Bitmap bmAlpha = src.extractAlpha(ptBlur, offsetXY);
        // create a color paint
        Paint ptAlphaColor = new Paint();
        // The paint's colour tints the alpha-only bitmap when it is drawn; it is fully opaque, so
        // the glow's strength comes only from the blurred alpha.
        ptAlphaColor.setColor(0xFFFFD700);
        // paint color for captured alpha region (bitmap)
        canvas.drawBitmap(bmAlpha, offsetXY[0], offsetXY[1], ptAlphaColor);
        // free memory
        bmAlpha.recycle();

        // paint the image source
        canvas.drawBitmap(src, 0, 0, null);

        // return out final image
        return bmOut;
    }

    /**
     * Returns the on-screen child when pos is visible, else asks the adapter for a new, detached
     * view. Example: first visible 5 with 4 children gives the range 5 to 8, so pos 7 maps to
     * child index 2. Pos 10 goes to getView with no view to reuse, so changes to that view don't
     * appear on screen.
     */
    public static View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        // With no children this is first minus one, so every pos falls outside the range and goes
        // to the adapter.
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    public static String getMimeType(String url){


        String uri = url.toLowerCase();

        if (uri.contains(".doc") || uri.contains(".docx")) {
            // Word document
            return "application/msword";
        } else if(uri.contains(".pdf")) {
            // PDF file
            return "application/pdf";
        } else if(uri.contains(".ppt") || uri.contains(".pptx")) {
            // Powerpoint file
            return "application/vnd.ms-powerpoint";
        } else if(uri.contains(".xls") || uri.contains(".xlsx")) {
            // Excel file
            return "application/vnd.ms-excel";
        } else if(uri.contains(".zip") || uri.contains(".rar")) {
            // ZIP/RAR archive
            return uri.contains(".zip") ? "application/zip" : "application/vnd.rar";
        } else if(uri.contains(".rtf")) {
            // RTF file
            return "application/rtf";
        } else if(uri.contains(".wav") || uri.contains(".mp3")) {
            // WAV/MP3 audio file
            return uri.contains(".mp3") ? "audio/mpeg" : "audio/x-wav";
        } else if(uri.contains(".gif")) {
            // GIF file
            return "image/gif";
        } else if(uri.contains(".jpg") || uri.contains(".jpeg") || uri.contains(".png")) {
            // JPG/PNG file
            return uri.contains(".png") ? "image/png" : "image/jpeg";
        } else if(uri.contains(".txt")) {
            // Text file
            return "text/plain";
        } else if(uri.contains(".3gp") || uri.contains(".mpg") || uri.contains(".mpeg") || uri.contains(".mpe") || uri.contains(".mp4") || uri.contains(".avi")) {
            // Video files
            return "video/*";
        }

        return "*/*";
    }
}
