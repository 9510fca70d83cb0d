/*
 * Drives the login and product logic from a list of calls given on the command line and prints
 * what comes back, plus a demo of BasicDialog. A main-looper Handler copies each delivered Message
 * into mMessages. printMessages idles the looper so that queued deliveries run on the test thread,
 * then drains and prints them. Token and uin are read from BaseApplication before every call, so a
 * call sees what an earlier register or login stored. The product list from one message is kept in
 * mProducts for later subscribe calls, and describe turns any result into text by reflection.
 */
package com.talvetix.shuashua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetix.shuashua.bean.ProductInfo;
import com.talvetix.shuashua.frameworkbase.Ret;
import com.talvetix.shuashua.frameworkbase.dialog.BasicDialog;
import com.talvetix.shuashua.frameworkbase.logic.BaseLogic;
import com.talvetix.shuashua.logic.ILoginLogic;
import com.talvetix.shuashua.logic.IProductLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's example: does a screen's part. It adds a Handler to the app's logic, runs the
 * calls named in the system property "calls" (separated by ';') one after another and prints
 * each message that comes back. Run it with mvn -q test -Dtest=AppExample -Dcalls="...".
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    /**
     * Filled only by the Handler below and emptied only by printMessages. Both run on the test
     * thread, because Robolectric runs main-looper messages when idle() is called.
     */
    private final List<Message> mMessages = new ArrayList<Message>();

    /**
     * Stays empty until a products call delivers message 1073741825. A subscribe before that
     * matches nothing and sends nothing, so printMessages waits the full 10 s.
     */
    private List<?> mProducts = new ArrayList<Object>();

    @Test
    public void run() throws Exception {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the original once handleMessage returns,
                // which would clear what and obj before printMessages reads them.
                mMessages.add(Message.obtain(msg));
            }
        };
        ILoginLogic loginLogic = BaseApplication.getLoginLogic();
        IProductLogic productLogic = BaseApplication.getProductLogic();
        ((BaseLogic) loginLogic).addHandler(handler);
        ((BaseLogic) productLogic).addHandler(handler);
        // With no calls property the split gives one empty string, which falls to the default
        // branch and prints unknown call.
        for (String call : System.getProperty("calls", "").split(";")) {
            // Arguments are split on runs of whitespace. A call that lacks an argument throws
            // ArrayIndexOutOfBoundsException at args[n], which ends the whole run.
            String[] args = call.trim().split("\\s+");
            System.out.println("> " + call.trim());
            // Read again for each call, so sign after register uses the token and uin that
            // register left in BaseApplication.
            String token = BaseApplication.getmToken();
            String uin = BaseApplication.getmUin();
            switch (args[0]) {
                case "register":
                    // The two trailing integers are optional and default to 0, so "register 1 Tom
                    // 100" passes 0, 0.
                    loginLogic.register(args[1], args[2], Integer.parseInt(args[3]),
                            args.length > 4 ? Integer.parseInt(args[4]) : 0,
                            args.length > 5 ? Integer.parseInt(args[5]) : 0);
                    break;
                case "login":
                    // Unlike register, login always passes 0 for both trailing integers.
                    loginLogic.login(args[1], 0, 0);
                    break;
                case "getUserInfo":
                    loginLogic.getUserInfo(token, "");
                    break;
                case "sign":
                    loginLogic.sign(token, uin);
                    break;
                case "addBalance":
                    loginLogic.addBalance(token, Integer.parseInt(args[1]), uin, args[2]);
                    break;
                case "checkUpdate":
                    loginLogic.checkUpdate(Integer.parseInt(args[1]));
                    break;
                case "refreshToken":
                    loginLogic.refreshToken(args[1], args[2], Integer.parseInt(args[3]));
                    break;
                case "profile":
                    // The result is returned directly, so continue skips waiting for messages.
                    System.out.println(describe(loginLogic.getProfileInfoFromDb(args[1])));
                    continue;
                case "send":
                    loginLogic.sendLogicMessage(Integer.parseInt(args[1]), args[2]);
                    break;
                case "products":
                    productLogic.getProductList();
                    break;
                case "subscribe":
                    // Matches the id against the list saved from the last products call; an
                    // unknown id subscribes to nothing.
                    for (Object product : mProducts) {
                        if (((ProductInfo) product).getId() == Integer.parseInt(args[1])) {
                            productLogic.suscribebProduct(0, uin, token, (ProductInfo) product);
                        }
                    }
                    break;
                case "subs":
                    productLogic.getSubProductList(token);
                    break;
                case "dialog":
                    showDialog();
                    // The demo prints its own output, so the wait is skipped.
                    continue;
                default:
                    System.out.println("unknown call");
                    continue;
            }
            printMessages();
        }
    }

    /** Prints the messages until none came for 0.5 s, or 10 s passed without any. */
    private void printMessages() throws Exception {
        // start times the wait for a first message. last stays 0 until a message arrives, then the
        // loop switches to a 500 ms quiet-gap rule. For example, messages at 0.2 s and 0.4 s end
        // the loop near 0.9 s; with no messages it ends after 10 s.
        long start = System.currentTimeMillis();
        long last = 0;
        while (last == 0 ? System.currentTimeMillis() - start < 10000
                : System.currentTimeMillis() - last < 500) {
            // Runs the Handler deliveries queued on the main looper. Without this, handleMessage
            // is never called and mMessages stays empty.
            shadowOf(Looper.getMainLooper()).idle();
            while (!mMessages.isEmpty()) {
                Message message = mMessages.remove(0);
                // Keeps the product list for later subscribe calls; the cast throws
                // ClassCastException if obj is not a Ret holding a List.
                if (message.what == 1073741825) {
                    mProducts = (List<?>) ((Ret<?>) message.obj).getObj();
                }
                System.out.println("  what=" + message.what + " " + describe(message.obj));
                last = System.currentTimeMillis();
            }
            // Lets other threads post before the next idle. Times are checked only every 20 ms, so
            // waits run slightly past their limits.
            Thread.sleep(20);
        }
    }

    private void showDialog() throws Exception {
        // The dialog needs a set-up Activity as its context, which Robolectric builds without a
        // device.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BasicDialog dialog = new BasicDialog.Builder(activity)
                .setTitle("Plans")
                .setMessage("Pick a plan")
                .setItems(new CharSequence[] {"Daily", "Weekly", "Monthly"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                System.out.println("  item listener got position " + which);
                            }
                        })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        System.out.println("  button listener got which " + which);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        dialog.show();
        System.out.println("  title: " + text(dialog, R.id.dialog_title));
        System.out.println("  message: " + text(dialog, R.id.dialog_message));
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  item " + i + ": " + list.getItemAtPosition(i));
        }
        System.out.println("  clicking item 1, then OK");
        // Position 1 is "Weekly"; the null view and id 1 only fill the method's parameters.
        list.performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        System.out.println("  showing after OK: " + dialog.isShowing());
    }

    private static CharSequence text(BasicDialog dialog, int id) {
        // Throws NullPointerException if id is not in the dialog's layout.
        return ((TextView) dialog.findViewById(id)).getText();
    }

    /** The value with the fields of the app's beans, for printing. */
    private static String describe(Object value) throws IllegalAccessException {
        // Strings, numbers and null print as they are, which ends the recursion.
        if (value == null || value instanceof String || value instanceof Number) {
            return String.valueOf(value);
        }
        // Lists are described item by item, so a list of beans prints each bean's fields.
        if (value instanceof List) {
            List<String> items = new ArrayList<String>();
            for (Object item : (List<?>) value) {
                items.add(describe(item));
            }
            return items.toString();
        }
        StringBuilder text = new StringBuilder(value.getClass().getSimpleName()).append(" {");
        // Only fields declared in the value's own class are listed, static ones included;
        // superclass fields are skipped. setAccessible allows private fields to be read.
        for (Field field : value.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            text.append(' ').append(field.getName()).append('=').append(describe(field.get(value)));
        }
        return text.append(" }").toString();
    }
}
