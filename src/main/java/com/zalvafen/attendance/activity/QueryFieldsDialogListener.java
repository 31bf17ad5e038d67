/*
 * Okay button handler for the required-fields dialog shown by QuerySubmitClickListener; it only
 * cancels the dialog so the user can finish the form.
 */
package com.zalvafen.attendance.activity;

import android.content.DialogInterface;

class QueryFieldsDialogListener implements DialogInterface.OnClickListener
{
    final QuerySubmitClickListener listener;

    QueryFieldsDialogListener(QuerySubmitClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
