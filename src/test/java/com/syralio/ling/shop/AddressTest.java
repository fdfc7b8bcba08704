/*
 * Exercises the delivery-address screens. The add form fills its area by itself; a save is checked
 * both through its toast and in the addresses list of the server state. Editing reuses the same
 * form, and delete empties the list again. The second test checks that validation rejects a
 * missing name first and a short phone next, with nothing saved.
 */
package com.syralio.ling.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.syralio.ling.R;
import com.syralio.ling.find.activitys.AddShdzActiivty;
import com.syralio.ling.find.activitys.ManageShdzActivity;

import org.junit.Test;

/** Add, edit and delete delivery addresses. */
public class AddressTest extends ShopTestBase {

    @Test
    public void addEditAndDeleteAnAddress() {
        ManageShdzActivity manage = open(ManageShdzActivity.class, new Intent());
        tap(manage, R.id.add);
        AddShdzActiivty add = open(AddShdzActiivty.class, waitForStart(manage, AddShdzActiivty.class));
        // The form fills its area field by itself, so the test waits for it before typing.
        waitForText(add, R.id.area, "北京市朝阳区");
        View form = add.getWindow().getDecorView();
        type(form, R.id.name, "李四");
        type(form, R.id.phone, "13912345678");
        type(form, R.id.address, "阳光花园2栋");
        tap(add, R.id.save);
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        JsonObject saved = addresses().get(0).getAsJsonObject();
        assertEquals("李四", saved.get("name").getAsString());
        assertEquals("北京市朝阳区", saved.get("area").getAsString());

        ManageShdzActivity again = open(ManageShdzActivity.class, new Intent());
        // The list counts one extra leading row, so one address gives 2 rows and the address sits
        // at position 1.
        waitFor(() -> rows(again, R.id.listView) == 2, "the address");
        // The row is built straight from the adapter, so its edit and delete buttons are clicked
        // without being laid out on screen.
        View row = list(again, R.id.listView).getAdapter().getView(1, null, list(again, R.id.listView));
        assertEquals("阳光花园2栋", text(row, R.id.address));
        tap(row, R.id.edit);
        AddShdzActiivty edit = open(AddShdzActiivty.class, waitForStart(again, AddShdzActiivty.class));
        assertEquals("李四", text(edit, R.id.name));
        type(edit.getWindow().getDecorView(), R.id.name, "李小四");
        tap(edit, R.id.save);
        waitForToast("修改成功");
        // saved is the element held in the state list, so the edit shows up directly through that
        // reference.
        assertEquals("李小四", saved.get("name").getAsString());

        // Reuses the row built before the edit; its delete still refers to the same address.
        tap(row, R.id.delete);
        waitForToast("删除成功");
        // One row left means only the extra leading row remains, so the list is empty.
        waitFor(() -> rows(again, R.id.listView) == 1, "an empty list");
        assertEquals(0, addresses().size());
    }

    @Test
    public void anAddressNeedsANameAndAGoodPhone() {
        AddShdzActiivty add = open(AddShdzActiivty.class, new Intent());
        waitForText(add, R.id.area, "北京市朝阳区");
        View form = add.getWindow().getDecorView();
        type(form, R.id.phone, "13912345678");
        type(form, R.id.address, "阳光花园2栋");
        tap(add, R.id.save);
        waitForToast("请输入收货人");
        type(form, R.id.name, "李四");
        // Seven digits passes the name check but fails the phone-format check.
        type(form, R.id.phone, "1391234");
        tap(add, R.id.save);
        waitForToast("手机号码格式不对，请重新输入");
        assertEquals(0, addresses().size());
    }
}
