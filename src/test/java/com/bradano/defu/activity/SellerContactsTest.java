/*
 * Tests the seller contact list and the add-contact form against the backend's contact table. The
 * first test compares the list with the stored rows, then adds a contact through
 * AddContactsActivity started from the list's Intent. It checks the stored row and that the call
 * went over TLS, and then swipe-deletes the contact. The second test trips each form check in
 * turn, confirms that none stores a row, and checks that cancel empties the fields. mine selects
 * the rows with userId "1", the ones the logged-in list is expected to show.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SellerContactsTest {

	@Test
	public void listAddAndSwipeDelete() {
		Backend backend = TestServer.start();
		TestServer.login();
		SellerContactsManagementActivity list = Robolectric.buildActivity(SellerContactsManagementActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.seller_contacts_management_listview);
		TestServer.idleUntil(() -> rows.getAdapter().getCount() > 0);
		int before = rows.getAdapter().getCount();
		// The list shows exactly the user's rows, the first one first in table order.
		assertEquals(mine(backend).size(), before);
		assertEquals(mine(backend).get(0).get("TrueName"), text(Ui.row(rows, 0), R.id.contact_name));

		list.findViewById(R.id.seller_add_contacts_btn).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		// Builds the form from the Intent the add button started, so it receives whatever extras
		// the list passed.
		AddContactsActivity add = Robolectric.buildActivity(AddContactsActivity.class, next).setup().get();
		type(add, "赵敏", "采购", "13900000009", "zhaomin@example.com");
		// This radio choice is stored as Sex "女士".
		add.findViewById(R.id.feedback_radio1).performClick();
		add.findViewById(R.id.add_contact_commit).performClick();
		// After a successful add the form finishes itself.
		TestServer.idleUntil(add::isFinishing);
		assertEquals("添加成功", Ui.toast());
		assertTrue(backend.sawOverTls("getmember.aspx/contact_add"));
		// The new contact is appended after the user's existing rows, at index before.
		Map<String, Object> added = mine(backend).get(before);
		assertEquals("赵敏 采购 13900000009 女士", added.get("TrueName") + " " + added.get("position") + " " + added.get("Moblie") + " " + added.get("Sex"));
		// Waits for the list to grow by one and show the new phone number in the last row.
		TestServer.idleUntil(() -> rows.getAdapter().getCount() == before + 1);
		assertEquals("13900000009", text(Ui.row(rows, before), R.id.contact_telephone));

		// Swiping the new row deletes it; the count returns to before and the row map is no longer
		// in the table.
		Ui.swipeDelete(rows, before);
		TestServer.idleUntil(() -> rows.getAdapter().getCount() == before);
		assertEquals("删除成功", Ui.toast());
		assertFalse(backend.table("contact").contains(added));
	}

	@Test
	public void eachCheckRefusedInTurnAndCancelClearsTheForm() {
		Backend backend = TestServer.start();
		TestServer.login();
		AddContactsActivity add = Robolectric.buildActivity(AddContactsActivity.class).setup().get();
		int stored = backend.table("contact").size();
		// Each case gives the four field values and then the expected toast; every case has
		// exactly one bad field, with the fields checked earlier valid, so each check is reached
		// in turn.
		String[][] cases = {
				{"", "采购", "13900000009", "a@example.com", "2131361927!"},
				{"赵敏", "", "13900000009", "a@example.com", "2131361935!"},
				{"赵敏", "采购", "", "a@example.com", "请输入手机号码"},
				{"赵敏", "采购", "12345", "a@example.com", "请输入正确的手机号码"},
				{"赵敏", "采购", "13900000009", "", "请输入邮箱"},
				{"赵敏", "采购", "13900000009", "a@", "请输入正确的邮箱"}};
		for (String[] c : cases) {
			type(add, c[0], c[1], c[2], c[3]);
			add.findViewById(R.id.add_contact_commit).performClick();
			assertEquals(c[4], Ui.toast());
		}
		// No case stored a row or closed the form.
		assertEquals(stored, backend.table("contact").size());
		assertFalse(add.isFinishing());

		add.findViewById(R.id.add_contact_cancel).performClick();
		for (int id : new int[] {R.id.add_contact_name, R.id.add_contact_job, R.id.add_contact_mobile, R.id.add_contact_email}) {
			// text looks the fields up under a parent view, so the content root is passed.
			assertTrue(text(add.findViewById(android.R.id.content), id).isEmpty());
		}
	}

	private static void type(AddContactsActivity add, String name, String job, String mobile, String email) {
		((TextView) add.findViewById(R.id.add_contact_name)).setText(name);
		((TextView) add.findViewById(R.id.add_contact_job)).setText(job);
		((TextView) add.findViewById(R.id.add_contact_mobile)).setText(mobile);
		((TextView) add.findViewById(R.id.add_contact_email)).setText(email);
	}

	private static String text(android.view.View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static List<Map<String, Object>> mine(Backend backend) {
		// Keeps only the contacts whose userId is "1", in table order.
		return backend.table("contact").stream().filter(row -> "1".equals(row.get("userId"))).collect(Collectors.toList());
	}
}
