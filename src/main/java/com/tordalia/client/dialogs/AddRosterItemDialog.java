/*
 * Builds a dialog whose positive button reads the three fields only when clicked and passes the
 * trimmed user name, alias and note to the roster service adapter. A blank name is refused with a
 * toast before anything is sent; otherwise a second toast confirms the request was handed over.
 */
package com.tordalia.client.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.client.adapter.XMPPRosterServiceAdapter;
import com.tordalia.oxygen.widget.OFAlertDialog;

/** Asks for a user name, an alias and a note, then adds the user and asks for their presence. */
public class AddRosterItemDialog extends OFAlertDialog {

	public AddRosterItemDialog(final Context context, final XMPPRosterServiceAdapter serviceAdapter) {
		super(context);
		setTitles(R.string.addroster_title);
		setCustomView(R.layout.addroster_dialog);
		setNegativeButton(context.getString(R.string.cancel));
		final EditText user = (EditText) findViewById(R.id.addroster_user);
		final EditText alias = (EditText) findViewById(R.id.addroster_alias);
		final EditText reason = (EditText) findViewById(R.id.addroster_reason);
		setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming comes first, so a name of only spaces counts as empty and returns
				// before the adapter is called.
				String name = user.getText().toString().trim();
				if (name.length() == 0) {
					Toast.makeText(context, R.string.addroster_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				serviceAdapter.addRosterItem(name, alias.getText().toString().trim(), reason.getText().toString().trim());
				Toast.makeText(context, R.string.addroster_sent, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
