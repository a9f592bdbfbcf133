/*
 * Reads phone contacts once READ_CONTACTS is granted, turns each phone row into a Contact, sorts
 * them and shows them in a ListView; a tap returns the row's Contact. loadData asks for the
 * permission, onPermissionGranted loads for request code 1, and a denial shows a dialog. The
 * contacts list is shared by loadContacts, which fills it, the adapter, and the click listener,
 * which indexes it by position, so its order must match the rows.
 */
package cn.weldetro.courier.ui.common;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.Contact;
import cn.weldetro.courier.ui.adapter.ContactAdapter;
import cn.weldetro.courier.ui.base.SimplePermissionsActivity;
import cn.weldetro.courier.util.DisplayNameFormatter;
import cn.weldetro.courier.widget.ActionBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks one phone number from the phone's contacts. The chosen Contact goes back to the caller
 * under "entry" with RESULT_OK; leaving without a choice gives RESULT_CANCELED.
 */
public class ContactListActivity extends SimplePermissionsActivity {

    /**
     * Request code matched in onPermissionGranted.
     */
    private static final int REQUEST_READ_CONTACTS = 1;

    private ListView listView;
    private TextView emptyView;
    /**
     * Final and cleared on each load, so the adapter and click listener see the same instance.
     */
    private final List<Contact> contacts = new ArrayList<Contact>();

    @Override
    protected View createActionBar() {
        ActionBarLayout actionBarLayout = new ActionBarLayout(this);
        actionBarLayout.setTitle("选择联系人", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return actionBarLayout;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_contact_list);
        listView = (ListView) findViewById(R.id.lv_contacts);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        // The list shows this view while it has no adapter or no rows, so it is also shown after a
        // denial.
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // position indexes contacts directly, which holds because the adapter is built
                // over this same sorted list.
                data.putExtra("entry", contacts.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // The outcome arrives in onPermissionGranted or onPermissionDenied with
        // REQUEST_READ_CONTACTS.
        runWithPermissions(true, REQUEST_READ_CONTACTS, Manifest.permission.READ_CONTACTS);
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        if (requestCode == REQUEST_READ_CONTACTS) {
            loadContacts();
        }
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        // Any denial shows the dialog, whatever the request code.
        showPermissionDeniedDialog();
    }

    /** One row per phone number; the adapter groups rows by the initial of the formatted name. */
    private void loadContacts() {
        // Cleared so a second load does not duplicate rows.
        contacts.clear();
        // Column order fixes the indexes read below: 0 id, 1 name, 2 number, 3 photo id.
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID};
        // Phone rows are one per number, so a contact with two numbers yields two Contacts; no
        // sort order is asked, as the list is sorted below.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(1);
                    String num = cursor.getString(2);
                    // Rows missing a name or number are skipped.
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(num)) {
                        continue;
                    }
                    Contact contact = new Contact();
                    contact.setId(cursor.getInt(0));
                    contact.setName(name);
                    // Spaces and dashes are removed, e.g. "010-1234 5678" becomes "01012345678".
                    contact.setNum(num.replace(" ", "").replace("-", ""));
                    // A null photo id is stored as 0.
                    contact.setPhotoid(cursor.isNull(3) ? 0L : cursor.getLong(3));
                    contacts.add(contact);
                }
            } finally {
                // The cursor is closed even if a getter throws.
                cursor.close();
            }
        }
        final DisplayNameFormatter formatter = DisplayNameFormatter.getInstance();
        Collections.sort(contacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact a, Contact b) {
                // Keys are the formatted names uppercased, so case does not change the order;
                // equal keys keep query order because Collections.sort is stable.
                return formatter.formatDisplayName(a.getName(), 3).toUpperCase()
                        .compareTo(formatter.formatDisplayName(b.getName(), 3).toUpperCase());
            }
        });
        // A new adapter is set on each load over the freshly sorted list.
        listView.setAdapter(new ContactAdapter(this, contacts));
    }
}
