/*
 * Shows a non-cancelable update prompt from the download_update layout and implements the Progress
 * contract over it. At first the title, tip and button show and the NumberProgressBarConner is
 * hidden. A click reports through the registered ClickCallBack, hides the button, shows the bar
 * and changes the title. autoClick triggers that click, setProgress feeds the bar, and reset
 * restores the first state, all through the view fields found once in initLayout.
 */
package com.pelnelio.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.quzhanke3.R;

public class DownloadUpdateDialg extends Dialog implements BaseProgressDialog.Progress{

    private NumberProgressBarConner numberProgressBar;
    private Button btn;

    private TextView title;

    private TextView tip;

    public DownloadUpdateDialg( @NonNull Context context ) {
        super( context ,R.style.Custom_Progress);
        initLayout();
    }

    private void initLayout() {
        setContentView( R.layout.download_update );
        // A transparent window background leaves only the layout's own shapes visible.
        getWindow().setBackgroundDrawableResource( android.R.color.transparent );

        numberProgressBar = (NumberProgressBarConner) findViewById( R.id.number_progress );
        if (numberProgressBar!=null){
            numberProgressBar.setPaintStartColor( "#FFF9C3C3" );
            numberProgressBar.setPaintEndColor( "#FFF23030" );

        }

        // Outside touches and the back key both leave the dialog open, so only code can dismiss
        // it.
        setCanceledOnTouchOutside( false );
        setCancelable( false );

       btn = (Button) findViewById( R.id.button );
        if (btn!=null){
            btn.setText( "立即升级" );
        }

        numberProgressBar.setVisibility( View.INVISIBLE );

        title = (TextView)findViewById( R.id.textView );
        if (title!=null){
            title.setText( "发现新版本" );
        }

        tip = (TextView)findViewById( R.id.textView2 );
        if (tip!=null){
            tip.setText( "该过程不消耗流量" );
        }


    }

    @Override
    public void setUpdateOnClickListener( final BaseProgressDialog.ClickCallBack callBack ) {

        if (btn!=null){
            btn.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // The callback runs before the views change, so an exception from it leaves
                    // the button showing; a null callBack throws here on click.
                    callBack.click();
                    btn.setVisibility( View.INVISIBLE );
                    if (numberProgressBar!=null){
                        numberProgressBar.setVisibility( View.VISIBLE );
                    }
                    if (title!=null){
                        title.setText( "正在解压中" );
                    }
                }
            } );
        }
    }

    @Override
    public void setProgress( int progress ) {
        numberProgressBar.setProgress( progress );
    }

    @Override
    public void reset() {
        if (title!=null){
            title.setText( "发现新版本" );
        }
        if (numberProgressBar!=null){
            numberProgressBar.setVisibility( View.INVISIBLE );
        }
        if (btn!=null){
            btn.setVisibility( View.VISIBLE );
        }
    }

    @Override
    public void autoClick() {
        if (btn!=null){
            // performClick runs the listener from setUpdateOnClickListener, so that must be set
            // first for this to start anything.
            btn.performClick();
        }
    }
}
