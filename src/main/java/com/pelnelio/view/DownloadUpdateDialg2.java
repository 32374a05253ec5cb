/*
 * Shows a non-cancelable prompt from the download_update2 layout with a title and a button, and
 * implements the Progress contract over a NumberProgressBarConner2. A click reports through the
 * registered ClickCallBack, hides the button, shows the hidden bar and changes the title.
 * autoClick triggers that click, setProgress feeds the bar, and reset restores the first state.
 */
package com.pelnelio.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.quzhanke3.R;

public class DownloadUpdateDialg2 extends Dialog implements BaseProgressDialog.Progress{

    private NumberProgressBarConner2 numberProgressBar;
    private Button btn;

    private TextView title;

    public DownloadUpdateDialg2( @NonNull Context context ) {
        super( context ,R.style.Custom_Progress);
        initLayout();
    }

    private void initLayout() {
        setContentView( R.layout.download_update2 );
        getWindow().setBackgroundDrawableResource( android.R.color.transparent );

        numberProgressBar = (NumberProgressBarConner2) findViewById( R.id.number_progress );
        if (numberProgressBar!=null){
            numberProgressBar.setPaintStartColor( "#FFF9C3C3" );
            // This end colour fills the progressed part of the bar.
            numberProgressBar.setPaintEndColor( "#FFDA1F1F" );

        }
        setCanceledOnTouchOutside( false );
        setCancelable( false );

       // The button keeps the text its layout gives it; only the title is set in code.
       btn = (Button) findViewById( R.id.button );

        numberProgressBar.setVisibility( View.INVISIBLE );

        title = (TextView)findViewById( R.id.textView );
        if (title!=null){
            title.setText( "立即领取" );
        }


    }

    @Override
    public void setUpdateOnClickListener( final BaseProgressDialog.ClickCallBack callBack ) {

        if (btn!=null){
            btn.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // The callback runs before the views change; a null callBack throws here on
                    // click.
                    callBack.click();
                    btn.setVisibility( View.INVISIBLE );
                    if (numberProgressBar!=null){
                        numberProgressBar.setVisibility( View.VISIBLE );
                    }
                    if (title!=null){
                        title.setText( "正在升级" );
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
        // This title must match the one set in initLayout for reset to restore the first look.
        if (title!=null){
            title.setText( "立即领取" );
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
        // Only the click itself happens until setUpdateOnClickListener has set a listener.
        if (btn!=null){
            btn.performClick();
        }
    }
}
