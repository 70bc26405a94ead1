/*
 * Scans one file through a MediaScannerConnection and reports the result to an optional listener.
 * The constructor starts the scan immediately. Once connected, onMediaScannerConnected requests
 * the file scan, and onScanCompleted releases the connection before passing the path, Uri and the
 * caller's token to listener.onChanged.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Provide service for MediaProvider to scan specific files
 *
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection scanner;
    private Context context;
    private File file;
    private ContentChangeListener listener = null;
    private Object token;
    private boolean released = false;
    
    public MediaScanner(Context context, String path, ContentChangeListener listener, Object token) {
        this.context = context;
        this.listener = listener;
        this.token = token;
        scanPath(path);
    }
    
    public void startScan(File file) {
        this.file = file;
        scanner = new MediaScannerConnection(context, this);
        scanner.connect();
    }
    
    public void scanPath(String path) {
        startScan(new File(path));
    }
    
    @Override
    public void onMediaScannerConnected() {
        //Invoke MediaScanner.scanFile to trigger this.
        scanner.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Releasing before the callback drops the connection and its references even if the
        // listener throws.
        release();
        if (listener != null)
            listener.onChanged(path, uri, token);
    }

    public void release() {
        // Only a connected scanner is disconnected, so release may run before the connection has
        // been made.
        if (scanner != null && scanner.isConnected())
            scanner.disconnect();
        scanner = null;
        file = null;
        context = null;
        released = true;
    }
}
