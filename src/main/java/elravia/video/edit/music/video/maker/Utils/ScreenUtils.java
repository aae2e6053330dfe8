package elravia.video.edit.music.video.maker.Utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scales view sizes, margins and padding from a 1080x1920 reference design to the current screen.
 */
public class ScreenUtils {

  // Reference design dimensions
  public static int designWidth = 1080;
  public static int designHeight = 1920;

  /**
   * These stay 0 until loadScreenSize runs; until then, scaleWidth, scaleHeight and every method
   * using them produce 0.
   */
  public static int screenWidth = 0;
  public static int screenHeight = 0;

  /**
   * DENSITY_DEFAULT is 160, so 10 dp at 480 dpi gives 30 px.
   */
  public static float dpToPx(float dp, Context context) {
    return dp * ((float) context.getResources().getDisplayMetrics().densityDpi
        / DisplayMetrics.DENSITY_DEFAULT);
  }

  public static int loadScreenHeight(Context context) {
    screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    return screenHeight;
  }

  public static void loadScreenSize(Context context) {
    loadScreenHeight(context);
    loadScreenWidth(context);
  }

  public static int loadScreenWidth(Context context) {
    screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    return screenWidth;
  }

  public static int scaleHeight(int designHeightValue) {
    // Integer division truncates; for example, a screen height of 2340 and a value of 100 give
    // 121.
    return (screenHeight * designHeightValue) / designHeight;
  }

  /**
   * Sets the view height from a design height, scaled by the screen height.
   */
  public static void setViewHeightByRatio(Context context, View view, int heightDp) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // Uses live display metrics, so it works without loadScreenSize.
    int heightPx = (metrics.heightPixels * heightDp) / designHeight;
    // Only the params change; unlike setBottomMargin, no requestLayout is issued.
    view.getLayoutParams().height = heightPx;

  }

  public static void setViewSize(Context context, View view, int widthDp, int heightDp) {
    // Both dimensions use scaleWidth, so the design aspect ratio holds.
    view.getLayoutParams().height = scaleWidth(heightDp);
    view.getLayoutParams().width = scaleWidth(widthDp);
  }

  public static void setViewSizeByRatio(Context context, View view, final int widthDp,
      final int heightDp) {

    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    int widthPx = (metrics.widthPixels * widthDp) / designWidth;
    int heightPx = (metrics.heightPixels * heightDp) / designHeight;
    view.getLayoutParams().width = widthPx;
    view.getLayoutParams().height = heightPx;

  }

  /**
   * Sets the view size from design dimensions, both scaled by the screen width.
   */
  public static void setViewSizeByDesign(Context context, View view, int widthDpDesign,
      int heightDpDesign) {
    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    int width = (widthDpDesign * screenWidth) / designWidth;
    // Height also scales by width; on a 1440-wide screen, 300x150 becomes 400x200.
    int height = (screenWidth * heightDpDesign) / designWidth;

    view.getLayoutParams().width = width;
    view.getLayoutParams().height = height;
  }

  public static void setViewMargins(View view, int left, int top, int right, int bottom) {
    ViewGroup.MarginLayoutParams params =
        (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    // Horizontal margins scale by screen width, vertical margins by screen height.
    params.setMargins(scaleWidth(left), scaleHeight(top), scaleWidth(right), scaleHeight(bottom));
  }

  /**
   * Sets the view's bottom margin from a design value, scaled by the screen height.
   *
   * @param context Context
   * @param view    The view to set margin on
   * @param marginBottomDp Margin value in the design's units
   */
  public static void setBottomMargin(Context context, View view, int marginBottomDp) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    int marginBottomPx = (metrics.heightPixels * marginBottomDp) / designHeight;

    // Views whose params are not MarginLayoutParams are left unchanged.
    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams params =
          (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      // Other margins are reset to 0
      params.setMargins(0, 0, 0, marginBottomPx);
      view.requestLayout();
    }
  }

  public static void setPaddingPx(View view, int left, int top, int right, int bottom) {
    view.setPadding(left, top, right, bottom);
  }

  /**
   * Scales the height by the screen height and the width by the screen width.
   *
   * @param view The view to resize
   * @param designWidthDp Original design width
   * @param designHeightDp Original design height
   */
  public static void setViewSizeMixed(View view, int designWidthDp, int designHeightDp) {
    view.getLayoutParams().height = scaleHeight(designHeightDp);
    view.getLayoutParams().width = scaleWidth(designWidthDp);
  }

  /**
   * Scales both dimensions by the screen width or both by the screen height.
   *
   * @param view The view to resize
   * @param designWidthDp Original design width  
   * @param designHeightDp Original design height
   * @param useWidthBased If true, both scale with the screen width; if false, with the screen height
   */
  public static void setViewSizeConditional(View view, int designWidthDp, int designHeightDp, boolean useWidthBased) {
    if (useWidthBased) {
      view.getLayoutParams().width = scaleWidth(designWidthDp);
      view.getLayoutParams().height = scaleWidth(designHeightDp);
    } else {
      view.getLayoutParams().height = scaleHeight(designHeightDp);
      view.getLayoutParams().width = scaleHeight(designWidthDp);
    }
  }

  public static int scaleWidth(int designWidthDp) {
    // screenWidth is in px, relative to a 1080 design width
    return (screenWidth * designWidthDp) / designWidth;
  }

  /**
   * Sets the view width from a design width, scaled by the screen width.
   */
  public static void setViewWidthByRatio(Context context, View view, int widthDp) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    int widthPx = (metrics.widthPixels * widthDp) / designWidth;
    view.getLayoutParams().width = widthPx;
  }
}
