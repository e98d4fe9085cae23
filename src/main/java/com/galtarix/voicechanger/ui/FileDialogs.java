/*
 * Builds two untitled, themed dialogs for one recording, and a tap outside closes either one. In
 * the options dialog, each of the five rows sends an event through EventHub.dispatch and then
 * closes the dialog. The event is a two-element string array: a ClickAction constant, then the
 * recording's path. Acting on the event is left to whatever receives it. The properties dialog
 * only shows the record's fields and the file's modification date, and its OK row closes it.
 */
package com.galtarix.voicechanger.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galtarix.voicechanger.R;

import java.io.File;

public class FileDialogs extends EventHub {


    /**
     * The model must be non-null. Its path is read when a row is tapped, not when the dialog is
     * built, so the path sent is whatever model.path holds at tap time.
     */
    public static void showOptionsDialog(Context context, RecordModel model ) {
        final Dialog dialog = new Dialog ( context, R.style.CustomThemeDialog );
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is set.
        dialog.requestWindowFeature ( Window.FEATURE_NO_TITLE );
        dialog.setContentView ( R.layout.dialog_voice_option );
        dialog.setCanceledOnTouchOutside ( true );

        TextView openMode = dialog.findViewById ( R.id.tvOpenWith );
        TextView delete = dialog.findViewById ( R.id.tvDelete );
        TextView rename = dialog.findViewById ( R.id.tvRename );
        TextView share = dialog.findViewById ( R.id.tvShare );
        TextView properties = dialog.findViewById ( R.id.tvProperties );
        TextView title = dialog.findViewById ( R.id.tvTitle );
        title.setText ( model.title );

        openMode.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Element order is the contract for receivers: action at index 0, path at index 1.
                EventHub.dispatch ( new String[]{ClickAction.OPEN_WITH, model.path} );
                dialog.dismiss ();
            }
        } );

        delete.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                EventHub.dispatch ( new String[]{ClickAction.DELETE, model.path} );
                dialog.dismiss ();
            }
        } );

        rename.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                EventHub.dispatch ( new String[]{ClickAction.RENAME, model.path} );
                dialog.dismiss ();
            }
        } );

        properties.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                EventHub.dispatch ( new String[]{ClickAction.PROPERTIES, model.path} );
                dialog.dismiss ();
            }
        } );

        share.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                EventHub.dispatch ( new String[]{ClickAction.SHARE, model.path} );
                dialog.dismiss ();
            }
        } );
        dialog.show ();
    }


    public static void showPropertiesDialog(Context ctx,RecordModel model) {
        final Dialog dialog = new Dialog ( ctx, R.style.CustomThemeDialog );
        dialog.requestWindowFeature ( Window.FEATURE_NO_TITLE );
        dialog.setContentView ( R.layout.dialog_voice_properties );
        dialog.setCanceledOnTouchOutside ( true );

        TextView type = dialog.findViewById ( R.id.tvType );
        TextView path = dialog.findViewById ( R.id.tvPath );
        TextView size = dialog.findViewById ( R.id.tvSize );
        TextView created = dialog.findViewById ( R.id.tvCreated );
        TextView modified = dialog.findViewById ( R.id.tvModified );
        TextView ok = dialog.findViewById ( R.id.tvOK );
        TextView titleDetail = dialog.findViewById ( R.id.tvDetailTitle );
        TextView detail = dialog.findViewById ( R.id.tvDetail );
        TextView title = dialog.findViewById ( R.id.tvTitle );
        title.setText ( model.title );
        titleDetail.setText ( "Details:" );
        // Duration and size arrive as already formatted strings in the model; nothing here
        // recomputes them.
        detail.setText ( "Duration: "+model.duration );
        // Type is the fixed text Music for every record.
        type.setText ( "Music" );
        path.setText ( model.path );
        size.setText ( model.size );
        // File.lastModified returns 0 for a missing or unreadable file, so such a path shows the
        // epoch date in the local time zone.
        created.setText ( MediaUtils.formatDate ( new File ( model.path ).lastModified () ));
        modified.setText ( MediaUtils.formatDate ( new File ( model.path ).lastModified () ));

        ok.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                dialog.dismiss ();
            }
        } );

        dialog.show ();
    }
}
