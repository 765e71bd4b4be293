/*
 * Converts dp and sp to pixels and back, and reports display facts such as size, dpi, diagonal,
 * refresh rate and bar heights. The static getters reach the display through getDisplay, which
 * picks an API by SDK level, and through getRealScreenSize, which uses maximum window metrics on R
 * and later. Width and height feed the inch, diagonal-dpi, millimetre and content-height results.
 * With a null context the getters return fallbacks: 0 or "" for most, 60 for refresh rate, 160 for
 * diagonal dpi and 48 for status bar height.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.core.hardware.display.DisplayManagerCompat;

import java.math.BigDecimal;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ScreenUtils
{
    
    /**
     * Shared instance through which the static getters call the non-static getDisplay.
     */
    public static final @NotNull ScreenUtils instance = new ScreenUtils( );
    
    @JvmStatic
    public static final int dp2px( @NotNull Context pContext , float dpValue )
    {
        
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel, e.g. 10
        // dp at density 2.625 gives 26.25 + 0.5 = 26.75, stored as 26.
        return ( int ) ( TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP , dpValue , pContext.getResources( ).getDisplayMetrics( ) ) + 0.5F );
    }
    
    @JvmStatic
    public static final int px2dp( @NotNull Context pContext , float pxValue )
    {
        
        float scale = pContext.getResources( ).getDisplayMetrics( ).density;
        // E.g. 100 px at density 3.0 gives 33.33 + 0.5, stored as 33.
        return ( int ) ( pxValue / scale + 0.5F );
    }
    
    @JvmStatic
    public static final int sp2px( @NotNull Context pContext , float spValue )
    {
        
        // COMPLEX_UNIT_SP scales by scaledDensity, which includes the user's font-size setting, so
        // the same spValue can give different pixels than dp2px.
        return ( int ) ( TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP , spValue , pContext.getResources( ).getDisplayMetrics( ) ) + 0.5F );
    }
    
    @JvmStatic
    public static final double getScreenInches( @Nullable Context context , int scale )
    {
        if( context == null )
        {
            return 0.0;
        }
        int scale2 = scale;
        // A scale below 1 is raised to 1 decimal place, so 0 or negative values still give one
        // digit after the point.
        if( scale < 1 )
        {
            scale2 = 1;
        }
        // Each axis is converted to inches separately with its own dpi. E.g. 1080/400 = 2.7 and
        // 2340/400 = 5.85 give sqrt(7.29 + 34.2225) ≈ 6.443, which HALF_UP at scale 2 turns into
        // 6.44.
        double inch = Math.sqrt( Math.pow( getScreenWidth( context ) / getXDpi( context ) , 2.0 ) + Math.pow( getScreenHeight( context ) / getYDpi( context ) , 2.0 ) );
        return new BigDecimal( inch ).setScale( scale2 , BigDecimal.ROUND_HALF_UP ).doubleValue( );
    }
    
    @JvmStatic
    public static final int getActionBarHeight( @Nullable Context context )
    {
        if( context != null )
        {
            TypedValue typedValue = new TypedValue( );
            // resolveAttribute returns true only when the theme defines actionBarSize; otherwise
            // the height is reported as 0.
            if( context.getTheme( ).resolveAttribute( android.R.attr.actionBarSize , typedValue , true ) )
            {
                Resources resources = context.getResources( );
                return TypedValue.complexToDimensionPixelSize( typedValue.data , resources.getDisplayMetrics( ) );
            }
        }
        return 0;
    }
    
    @JvmStatic
    public static final int getContentHeight( @Nullable Context context )
    {
        // No clamping is done, so a null context gives 0 - 48 - 0 = -48.
        return getScreenHeight( context ) - getStatusBarHeight( context ) - getActionBarHeight( context );
    }
    
    @JvmStatic
    public static final int getDensityDpi( @Nullable Context context )
    {
        if( context != null )
        {
            // Metrics from the Display are preferred, and resource metrics are used only when no
            // Display can be obtained.
            Display display = instance.getDisplay( context );
            if( display != null )
            {
                DisplayMetrics metrics = new DisplayMetrics( );
                display.getMetrics( metrics );
                return metrics.densityDpi;
            }
            else
            {
                DisplayMetrics metrics = context.getResources( ).getDisplayMetrics( );
                return metrics.densityDpi;
            }
        }
        return 0;
    }
    
    /**
     * Returns the default display, or null when the context is null or any lookup throws, since
     * every exception is swallowed.
     */
    public final Display getDisplay( Context context )
    {
        Display display = null;
        if( context == null )
        {
            return null;
        }
        try
        {
            // On R and later the display is taken from a context created for the default display,
            // with context.getDisplay as the fallback.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R )
            {
                android.view.Display defaultDisplay = DisplayManagerCompat.getInstance( context ).getDisplay( android.view.Display.DEFAULT_DISPLAY );
                Display display2 = null;
                if( defaultDisplay != null )
                {
                    android.content.Context displayContext = context.createDisplayContext( defaultDisplay );
                    display2 = displayContext.getDisplay( );
                }
                display = display2;
                if( display2 == null )
                {
                    // For a context not tied to a display this call throws, which the catch turns
                    // into a null result.
                    display = context.getDisplay( );
                }
            }
            else
            {
                // Before R the WindowManager system service supplies the default display; a
                // service of another type leaves the result null.
                Object systemService = context.getSystemService( Context.WINDOW_SERVICE );
                WindowManager windowManager = systemService instanceof WindowManager ? ( WindowManager ) systemService : null;
                if( windowManager != null )
                {
                    display = windowManager.getDefaultDisplay( );
                }
            }
        }
        catch( Exception ignored )
        {
        }
        return display;
    }
    
    @JvmStatic
    public static final int getDiagonalDpi( @Nullable Context pContext , double screenSize )
    {
        if( pContext != null )
        {
            double x = Math.pow( getScreenWidth( pContext ) , 2.0 );
            double y = Math.pow( getScreenHeight( pContext ) , 2.0 );
            if( screenSize > 0.0 )
            {
                // A positive screenSize is used directly. E.g. a diagonal of sqrt(1080² + 2340²) ≈
                // 2577.2 px over 6.44 inches gives 400.2 + 0.5, stored as 400.
                return ( int ) ( Math.sqrt( x + y ) / screenSize + 0.5 );
            }
            else
            {
                // With no positive size given, the diagonal is divided by getScreenInches at two
                // decimals.
                return ( int ) ( Math.sqrt( x + y ) / getScreenInches( pContext , 2 ) + 0.5 );
            }
        }
        return 160;
    }
    
    @JvmStatic
    public static final int getHeightWithoutStatusBar( @Nullable Context context )
    {
        return getScreenHeight( context ) - getStatusBarHeight( context );
    }
    
    @JvmStatic
    public static final int getNavigationBarHeight( @Nullable Context context )
    {
        try
        {
            // A null or non-Activity context makes the cast throw and the method returns 0. Any
            // non-zero system UI visibility flag also reports 0.
            if( ( ( Activity ) context ).getWindow( ).getDecorView( ).getSystemUiVisibility( ) != 0 )
            {
                return 0;
            }
            Resources resource = ( ( Activity ) context ).getResources( );
            // The framework dimen is looked up by name, and an id of 0 means it doesn't exist,
            // leading to 0.
            int resourceId = resource.getIdentifier( "navigation_bar_height" , "dimen" , "android" );
            if( resourceId > 0 )
            {
                return resource.getDimensionPixelSize( resourceId );
            }
        }
        catch( Exception ignored )
        {
        }
        return 0;
    }
    
    @JvmStatic
    public static final int getRefreshRate( @Nullable Context context )
    {
        if( context == null )
        {
            return 60;
        }
        Display display = instance.getDisplay( context );
        // The float rate is truncated, so 59.94 Hz reports 59.
        return display != null ? ( int ) display.getRefreshRate( ) : 60;
    }
    
    @JvmStatic
    public static final int getScreenHeight( @Nullable Context context )
    {
        Point realScreenSize = getRealScreenSize( context );
        return realScreenSize.y;
    }
    
    @JvmStatic
    public static final @NotNull Point getRealScreenSize( @Nullable Context pContext )
    {
        Point size = new Point( );
        if( pContext != null )
        {
            // On R and later the bounds of the maximum window metrics give the size; earlier
            // versions use Display.getRealSize, which includes system decorations.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R )
            {
                WindowManager windowManager = pContext.getSystemService( WindowManager.class );
                WindowMetrics metrics = windowManager.getMaximumWindowMetrics( );
                size.x = metrics.getBounds( ).width( );
                size.y = metrics.getBounds( ).height( );
            }
            else
            {
                // If no display is available the point stays at (0, 0), which width, height and
                // every value built on them inherit.
                Display defaultDisplay = instance.getDisplay( pContext );
                if( defaultDisplay != null )
                {
                    defaultDisplay.getRealSize( size );
                }
            }
        }
        return size;
    }
    
    @JvmStatic
    public static final @NotNull String getScreenSizeString( @Nullable Context context )
    {
        // E.g. "1080 x 2340", both numbers taken from the real screen size.
        return getScreenWidth( context ) + " x " + getScreenHeight( context );
    }
    
    @JvmStatic
    public static final @NotNull String getScreenSizeMm( @Nullable Context context )
    {
        String strIn;
        if( context != null )
        {
            // Millimetres are pixels times 25.4 over dpi, truncated by the int casts. E.g. 1080 px
            // at 400 dpi is 68.58, giving "68 mm x 148 mm" with 2340 px.
            double xIn = ( getScreenWidth( context ) * 25.4 / getXDpi( context ) );
            double yIn = ( getScreenHeight( context ) * 25.4 / getYDpi( context ) );
            strIn = ( int ) xIn + " mm x " + ( int ) yIn + " mm";
            return strIn != null ? strIn : "";
        }
        return "";
    }
    
    @JvmStatic
    public static final int getScreenWidth( @Nullable Context context )
    {
        Point realScreenSize = getRealScreenSize( context );
        return realScreenSize.x;
    }
    
    @JvmStatic
    public static final int getStatusBarHeight( @Nullable Context context )
    {
        if( context != null )
        {
            // The framework status_bar_height dimen is looked up by name, and 48 px is the
            // fallback when it is missing or the context is null.
            int resourceId = context.getResources( ).getIdentifier( "status_bar_height" , "dimen" , "android" );
            if( resourceId > 0 )
            {
                return context.getResources( ).getDimensionPixelSize( resourceId );
            }
        }
        return 48;
    }
    
    @JvmStatic
    public static final float getXDpi( @Nullable Context context )
    {
        if( context != null )
        {
            // Same Display-then-resources order as getDensityDpi; getYDpi follows it for the
            // vertical axis.
            Display display = instance.getDisplay( context );
            if( display != null )
            {
                DisplayMetrics metrics = new DisplayMetrics( );
                display.getMetrics( metrics );
                return metrics.xdpi;
            }
            else
            {
                DisplayMetrics metrics = context.getResources( ).getDisplayMetrics( );
                return metrics.xdpi;
            }
        }
        return 0.0F;
    }
    
    @JvmStatic
    public static final @NotNull String getDpiString( @Nullable Context context )
    {
        String dpiStr;
        if( context != null )
        {
            Display display = instance.getDisplay( context );
            if( display != null )
            {
                DisplayMetrics metrics = new DisplayMetrics( );
                display.getMetrics( metrics );
                // Both dpi values are rounded to the nearest integer, e.g. xdpi 403.41 becomes 403
                // in "403 / 403".
                dpiStr = ( int ) ( metrics.xdpi + 0.5 ) + " / " + ( int ) ( metrics.ydpi + 0.5 );
            }
            else
            {
                DisplayMetrics metrics = context.getResources( ).getDisplayMetrics( );
                dpiStr = ( int ) ( metrics.xdpi + 0.5 ) + " / " + ( int ) ( metrics.ydpi + 0.5 );
            }
            return dpiStr != null ? dpiStr : "";
        }
        return "";
    }
    
    @JvmStatic
    public static final float getYDpi( @Nullable Context context )
    {
        if( context != null )
        {
            Display display = instance.getDisplay( context );
            if( display != null )
            {
                DisplayMetrics metrics = new DisplayMetrics( );
                display.getMetrics( metrics );
                return metrics.ydpi;
            }
            else
            {
                DisplayMetrics metrics = context.getResources( ).getDisplayMetrics( );
                return metrics.ydpi;
            }
        }
        return 0.0F;
    }
    
    @JvmStatic
    public static final void setKeepScreenOn( @Nullable Activity activity , boolean on )
    {
        if( activity != null )
        {
            if( on )
            {
                // FLAG_KEEP_SCREEN_ON applies only while this activity's window is visible.
                // Clearing it below restores normal screen timeout, and a null activity is
                // ignored.
                activity.getWindow( ).addFlags( android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
            }
            else
            {
                activity.getWindow( ).clearFlags( android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
            }
        }
    }
}
