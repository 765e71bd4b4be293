/*
 * Copies, opens and reads files from the app's packaged assets. openAssetStream and openAssetFd
 * list the requested asset directory and check that the name is a direct entry in it. They then
 * open "dir/name", or just "name" when dir is empty, and on failure pass the exception to Logger.e
 * and return null. copyAssetToFile streams an asset into a local file and readAssetText decodes
 * one into a String, both through openAssetStream with a 4096-byte buffer. The mask-taking
 * overloads fill Kotlin-style default arguments and forward to the four-argument forms.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AssetUtils
{
    
    /**
     * Chunk size for every read loop in the class, so a 10,000-byte asset takes three reads (4096,
     * 4096, 1808) before end of stream.
     */
    public static final int BUFFER_SIZE = 4096;
    
    @NotNull
    public static final AssetUtils instance;
    
    @NotNull
    public static final String TAG;
    
    static
    {
        instance = new AssetUtils( );
        final String simpleName = AssetUtils.class.getSimpleName( );
        Intrinsics.checkNotNullExpressionValue( simpleName , "getSimpleName(...)" );
        // TAG resolves to "AssetUtils" and tags every Logger.e call below.
        TAG = simpleName;
    }
    
    
    @JvmStatic
    public static final boolean copyAssetToFile( @Nullable Context pContext , @Nullable String pFilePath , @Nullable String pTempPath , @NotNull String pDir )
    {
        Intrinsics.checkNotNullParameter( pDir , "pDir" );
        // A null context, asset name or target path returns false at once, while a null pDir
        // already threw in checkNotNullParameter.
        if( pContext == null || pFilePath == null || pTempPath == null )
        {
            return false;
        }
        InputStream inputStreamAss = null;
        FileOutputStream outputStreamFile = null;
        try
        {
            File fileTemp = new File( pTempPath );
            // Any existing file at the target path is removed first; if it cannot be deleted the
            // copy is abandoned and false is returned.
            if( fileTemp.exists( ) && !fileTemp.delete( ) )
            {
                return false;
            }
            inputStreamAss = AssetUtils.openAssetStream( pContext , pFilePath , pDir );
            // Null here means the asset is not listed in pDir or could not be opened, so no output
            // file is created.
            if( inputStreamAss != null )
            {
                outputStreamFile = new FileOutputStream( pTempPath );
                byte[] buffer = new byte[ BUFFER_SIZE ];
                while(true)
                {
                    int readCount = inputStreamAss.read( buffer );
                    // read returns -1 only at end of stream, which is the sole path to true; every
                    // earlier chunk has already been written.
                    if( readCount < 0 )
                    {
                        return true;
                    }
                    outputStreamFile.write( buffer , 0 , readCount );
                }
            }
            else
            {
                return false;
            }
        }
        catch( Exception ex )
        {
            // Any I/O failure, for example a target path whose parent directory doesn't exist,
            // ends as false rather than an exception.
            return false;
        }
        finally
        {
            // finally runs on every exit above, including the true returned from inside the loop,
            // so both streams reach CloseUtils.closeQuietly even when one was never opened.
            CloseUtils.closeQuietly( inputStreamAss , null , outputStreamFile , null );
        }
    }
    
    
    // Default-argument variant: bit 8 of the mask selects the root asset directory
    public static boolean copyAssetToFile( Context pContext , String pFilePath , String pTempPath , String dir , int pMask , Object pMarker )
    {
        // For example mask 8 or 9 copies from the asset root whatever dir holds, while mask 0 uses
        // dir as given; pMarker is not read.
        return copyAssetToFile( pContext , pFilePath , pTempPath , ( pMask & 8 ) != 0 ? "" : dir );
    }
    
    
    @JvmStatic
    @Nullable
    public static final AssetFileDescriptor openAssetFd( @NotNull Context pContext , @NotNull String pFileName , @NotNull String pDir )
    {
        Intrinsics.checkNotNullParameter( pContext , "pContext" );
        Intrinsics.checkNotNullParameter( pFileName , "pFileName" );
        Intrinsics.checkNotNullParameter( pDir , "pDir" );
        String pPath;
        try
        {
            // list returns only the direct entries of pDir, so pFileName must be a bare name in
            // that directory; "sub/a.png" with pDir "" finds no match.
            String[] assetNames = pContext.getResources( ).getAssets( ).list( pDir );
            if( assetNames != null && Arrays.asList( assetNames ).contains( pFileName ) )
            {
                // An empty pDir means the asset root, and joining would produce a path starting
                // with the separator.
                if( pDir.length( ) != 0 )
                {
                    pPath = pDir + File.separator + pFileName;
                }
                else
                {
                    pPath = pFileName;
                }
                // AssetManager.openFd works only for assets stored uncompressed in the package; a
                // compressed one throws, is logged below, and yields null.
                return pContext.getResources( ).getAssets( ).openFd( pPath );
            }
        }
        catch( Exception ex )
        {
            // The exception is logged with an empty message and swallowed, so callers get null for
            // a missing asset and an unreadable one alike.
            Logger.e( TAG , "" , ex );
        }
        return null;
    }
    
    
    // Default-argument variant: bit 4 of the mask selects the root asset directory
    public static AssetFileDescriptor openAssetFd( Context pContext , String pFileName , String dir , int pMask , Object pMarker )
    {
        return AssetUtils.openAssetFd( pContext , pFileName , ( pMask & 4 ) != 0 ? "" : dir );
    }
    
    
    @JvmStatic
    @Nullable
    public static final InputStream openAssetStream( @NotNull Context pContext , @NotNull String pFileName , @NotNull String pDir )
    {
        Intrinsics.checkNotNullParameter( pContext , "pContext" );
        Intrinsics.checkNotNullParameter( pFileName , "pFileName" );
        Intrinsics.checkNotNullParameter( pDir , "pDir" );
        String pPath;
        try
        {
            // Same lookup as openAssetFd, but the returned stream is the caller's to close;
            // copyAssetToFile and readAssetText do so in their finally blocks.
            String[] assetNames = pContext.getResources( ).getAssets( ).list( pDir );
            if( assetNames != null && Arrays.asList( assetNames ).contains( pFileName ) )
            {
                if( pDir.length( ) != 0 )
                {
                    pPath = pDir + File.separator + pFileName;
                }
                else
                {
                    pPath = pFileName;
                }
                return pContext.getResources( ).getAssets( ).open( pPath );
            }
        }
        catch( Exception ex )
        {
            Logger.e( TAG , "" , ex );
        }
        return null;
    }
    
    
    // Default-argument variant: bit 4 of the mask selects the root asset directory
    public static InputStream openAssetStream( Context pContext , String pFileName , String dir , int pMask , Object pMarker )
    {
        return AssetUtils.openAssetStream( pContext , pFileName , ( pMask & 4 ) != 0 ? "" : dir );
    }
    
    
    @JvmStatic
    @NotNull
    public static final String readAssetText( @Nullable Context pContext , @Nullable String pFileName , @NotNull String pDir , @NotNull String pCharset )
    {
        Intrinsics.checkNotNullParameter( pDir , "pDir" );
        Intrinsics.checkNotNullParameter( pCharset , "pCharset" );
        // A null context or a null or empty name returns "" without touching the assets; a null
        // pDir or pCharset already threw above.
        if( pContext == null || pFileName == null || pFileName.length( ) == 0 )
        {
            return "";
        }
        String str = "";
        InputStream inputStream = openAssetStream( pContext , pFileName , pDir );
        if( inputStream != null )
        {
            // The whole asset is gathered in memory before decoding, so a multi-byte character
            // split across two 4096-byte chunks still decodes correctly.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream( );
            try
            {
                byte[] read = new byte[ BUFFER_SIZE ];
                while(true)
                {
                    int count = inputStream.read( read );
                    if( count < 0 )
                    {
                        break;
                    }
                    else
                    {
                        buffer.write( read , 0 , count );
                    }
                }
                // An unknown charset name makes toString throw UnsupportedEncodingException, which
                // the catch turns into "".
                str = buffer.toString( pCharset );
                Intrinsics.checkNotNullExpressionValue( str , "toString(...)" );
            }
            catch( Exception ex )
            {
                Logger.e( TAG , "" , ex );
                str = "";
            }
            finally
            {
                CloseUtils.closeQuietly( inputStream , null , buffer , null );
            }
        }
        // "" comes back for a missing asset, an empty asset and a failed read alike, so callers
        // cannot tell these apart.
        return str;
    }
    
    
    // Default-argument variant: bit 4 selects the root directory, bit 8 selects UTF-8
    public static String readAssetText( Context pContext , String pFileName , String pDir , String pCharset , int pMask , Object pMarker )
    {
        String dir = pDir;
        // For example mask 12 sets both bits and reads UTF-8 text from the asset root, while mask
        // 4 keeps the caller's charset.
        if( ( pMask & 4 ) != 0 )
        {
            dir = "";
        }
        String charset = pCharset;
        if( ( pMask & 8 ) != 0 )
        {
            charset = "UTF-8";
        }
        return AssetUtils.readAssetText( pContext , pFileName , dir , charset );
    }
    
}
