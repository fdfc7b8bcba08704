/*
 * Binds a wristband by NFC: the screen polls the adapter's state, sends discovered tags to this
 * activity through foreground dispatch, and writes to a tag only after the bind button has armed a
 * write. A Handler re-runs checkNFC every delayedTime milliseconds while isCheck holds, which
 * keeps the tip text and button in step with whether NFC is switched on. Tapping bind sets isWrite
 * and locks the controls. The next tag intent is then handled in onNewIntent, which talks to the
 * tag as NFC-A, writes an NDEF message and calls writeFinish to unlock the controls. The flags
 * isWrite, isInit and resumed are shared by the lifecycle callbacks, the poller and the intent
 * handler.
 */
package com.syralio.ling.nfc.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.Utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

public class WristbandBindActivity extends VolleyBaseActivity {
    RelativeLayout rl_access, rl_wallet;
    CheckBox cb_access, cb_wallet;
    Button btn_bind;
    TextView tv_tips;
    /**
     * Keeps the NFC poller alive. It is set once an adapter exists and cleared in onDestroy, so
     * the runnable stops rescheduling itself.
     */
    public boolean isCheck = false;
    /**
     * True from the bind tap until writeFinish. While it is set, the next tag intent is written
     * instead of only read, and a second bind tap is ignored.
     */
    private boolean isWrite = false;

    /**
     * Poll interval in milliseconds for runnable, and also the delay before its first run.
     */
    private int delayedTime = 3000;
    Handler mHandler;
    NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private IntentFilter ndef;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;
    /**
     * Text meant for the tag. readFromTag sets it from the first NDEF record's payload, and
     * onNewIntent replaces it with a fixed default when it is empty.
     */
    String read;

    /**
     * Whether foreground dispatch is taken to be enabled. checkNFC uses it to avoid enabling twice
     * and clears it when NFC is switched off, and onNewIntent only writes while it is set.
     */
    public boolean isInit = false;
    /**
     * Mirrors the resumed state, since enableForegroundDispatch may only be called while the
     * activity is in the foreground; checkNFC checks it before enabling.
     */
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wristband_bind);

        initView();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_ACTIVITY_SINGLE_TOP makes tag intents come back to this running instance through
        // onNewIntent instead of starting a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        ndef.addCategory("*/*");
        mFilters = new IntentFilter[]{ndef};// 过滤器
        mTechLists = new String[][]{{NfcA.class.getName()}, {NfcF.class.getName()}, {NfcB.class.getName()}, {NfcV.class.getName()}};// 允许扫描的标签类型


        // Without NFC hardware the screen stays disabled and the poller is never started.
        if (nfcAdapter == null) {
            tv_tips.setText("您的设备不支持NFC!");
            btn_bind.setEnabled(false);
            tv_tips.setVisibility(View.VISIBLE);
            return;
        }
        isCheck = true;
        mHandler = new Handler();
        // First check runs after delayedTime; runnable then reposts itself.
        mHandler.postDelayed(runnable, delayedTime);
    }

    public void initView() {
        HeaderBar.createCommomBack(this, "手环绑定", "返回", this);
        rl_access = (RelativeLayout) findViewById(R.id.rl_access);
        rl_wallet = (RelativeLayout) findViewById(R.id.rl_wallet);
        cb_access = (CheckBox) findViewById(R.id.cb_access);
        cb_wallet = (CheckBox) findViewById(R.id.cb_wallet);
        btn_bind = (Button) findViewById(R.id.btn_bind);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        rl_access.setOnClickListener(this);
        rl_wallet.setOnClickListener(this);
        cb_wallet.setOnClickListener(this);
        cb_access.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
    }

    /**
     * Re-reads the adapter on each poll, so switching NFC on or off in settings takes effect
     * within one interval. When NFC is off, the bind button is disabled and isInit is cleared, so
     * dispatch is enabled again once NFC is back on and the activity is resumed. While a write is
     * pending, neither branch runs, so the locked controls set by write stay as they are.
     */
    public void checkNFC() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null && !nfcAdapter.isEnabled() && !isFinishing()) {
            tv_tips.setText("请在系统设置中先启用NFC功能！");
            btn_bind.setEnabled(false);
            tv_tips.setVisibility(View.VISIBLE);
            isInit = false;
        } else if (!isWrite && !isFinishing()) {
            if (!isInit && resumed) {
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
                isInit = true;
            }
            tv_tips.setText("提示:请将手环贴近手机背面!");
            btn_bind.setEnabled(true);
            tv_tips.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Polls checkNFC and reschedules itself. Once isCheck is false or the activity is finishing,
     * it returns without posting, which ends the loop.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isCheck || isFinishing()) {
                return;
            }
            checkNFC();
            mHandler.postDelayed(this, delayedTime);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Foreground dispatch can only be enabled while the activity is resumed, and every pause
        // (also the one around each tag's onNewIntent) drops it, so each resume enables it again.
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
            isInit = true;
        }
    }

    @Override
    protected void onPause() {
        // Cleared first so a poll during the pause does not try to enable dispatch. Dispatch is
        // disabled inside onPause because Android requires it to be turned off before the activity
        // leaves the foreground.
        resumed = false;
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the poller: the next run of runnable sees isCheck false and does not repost.
        isCheck = false;
        isInit = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle the click first; only the ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            // Tapping a row toggles its checkbox, so the whole row acts as the switch.
            case R.id.rl_access:
                cb_access.setChecked(!cb_access.isChecked());
                break;
            case R.id.rl_wallet:
                cb_wallet.setChecked(!cb_wallet.isChecked());
                break;
            case R.id.btn_bind:
                // Guards against a second tap re-arming a write that is already waiting for a tag.
                if (!isWrite) {
                    isWrite = true;
                    write();
                }
                break;
        }
    }

    /**
     * Only arms the bind: it locks the button and checkboxes and shows the tip. The tag itself is
     * written later in onNewIntent, when the wristband is presented while isWrite is true.
     */
    public void write() {
        btn_bind.setEnabled(false);
        tv_tips.setVisibility(View.VISIBLE);
        tv_tips.setText("提示:请将手环贴近手机背面!");
        cb_access.setClickable(false);
        cb_wallet.setClickable(false);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d("onNewIntent action is " + intent.getAction());
        // While no bind is pending, a tag, NDEF or tech discovery is only read.
        if (!isWrite && (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()))) {
            readFromNfcA(intent);
            return;
        }

        LogUtils.d("isWrite is " + isWrite + "--- isInit is " + isInit);
        // Past this point only a pending write matters; any other intent is ignored.
        if (!isWrite) {
            return;
        }
        // Writing needs foreground dispatch to be on. If isInit is false, the intent is dropped
        // and isWrite stays set, so the next tag tries again.
        if (isInit) {
            // Any intent other than tag, NDEF or tech discovery ends the pending write and restores
            // the controls.
            if (!NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) && !NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()) && !NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                writeFinish();
                return;
            }
            // With isWrite set, readFromNfcA also sends its raw NFC-A commands before the NDEF
            // write below.
            readFromNfcA(intent);
            LogUtils.d("read is " + read);
            try {
                if (TextUtils.isEmpty(read)) {
                    read = "789";
                }

                // Every path after this one (success, a false result or an exception) ends in
                // writeFinish, so the controls are unlocked after a single attempt.
                boolean flag = writeNdefNfc(read, intent);
                LogUtils.d("isBind is " + flag);
                if (!flag) {
                    Toast.makeText(getApplicationContext(), "绑定失败!", Toast.LENGTH_SHORT).show();
                    LogUtils.d("绑定失败");
                }
                writeFinish();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "绑定失败!", Toast.LENGTH_SHORT).show();
                LogUtils.d("绑定失败");
                writeFinish();
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false without touching the tag for an empty string, no pending write, or an intent
     * that is not a discovery. Otherwise it connects through Ndef, writes a two-record message and
     * returns true. Any exception from connect or write is logged with its full stack trace and
     * yields false, and the Ndef connection is closed in every case.
     */
    private boolean writeNdefNfc(String str, Intent intent) {
        LogUtils.d("writeNdefNfc.... isWrite is " + isWrite);
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (!isWrite) {
            return false;
        }
        if (!(NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()))) {
            return false;
        }
        Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Ndef ndef = Ndef.get(detectedTag);
        LogUtils.d("size is " + ndef.getMaxSize());
        try {
            LogUtils.d("connect....");
            ndef.connect();
            byte[] payload = new byte[]{(byte) 0x65};
            NdefRecord record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, NdefRecord.RTD_TEXT, payload, "测试".getBytes());
            payload = new byte[]{(byte) 0x61};
            record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, NdefRecord.RTD_ALTERNATIVE_CARRIER, payload, "数据是以字节存放".getBytes());
            payload = new byte[]{(byte) 0x62};
            record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, NdefRecord.RTD_HANDOVER_CARRIER, payload, "纯文本".getBytes());
            payload = new byte[]{(byte) 0x63};
            NdefRecord selectRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, NdefRecord.RTD_HANDOVER_SELECT, payload, "BBBBBBBB".getBytes());
            payload = new byte[]{(byte) 0x64};
            record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, NdefRecord.RTD_URI, payload, "AANDEF".getBytes());

            // The message carries selectRecord and then the URI-typed record last assigned to
            // record, in that order.
            NdefRecord[] records = {selectRecord, record};
            NdefMessage msg = new NdefMessage(records);
            LogUtils.d("writeNdefMessage....");
            ndef.writeNdefMessage(msg);
            LogUtils.d("3....");

            // The success toast is shown here, while failure toasts come from onNewIntent.
            Toast.makeText(getApplicationContext(), "绑定成功!", Toast.LENGTH_SHORT).show();
            return true;
        } catch (Exception e) {
            // Renders the stack trace into a string so that LogUtils receives it as one log entry.
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            String strs = stringWriter.toString();

            LogUtils.d("exception is " + strs);
            e.printStackTrace();
        } finally {
            if (ndef != null) {
                try {
                    ndef.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return false;

    }

    private boolean writeMifareClassic(Tag tag, byte[] bytes) {
        int size;
        MifareClassic mifc = MifareClassic.get(tag);

        size = bytes.length;
        return false;
    }

    /**
     * Checks the tag's tech list for MifareClassic and shows a toast and returns -1 if it is
     * absent. Otherwise it authenticates sector 0 with the default key A, reads block 0 and passes
     * the data to buildValue; the connection is closed in the finally block.
     */
    private int readMifareClassic(Intent intent) {
        LogUtils.d("readMifareClassic");
        NfcAdapter n = nfcAdapter;
        Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        LogUtils.d("-2....");
        String[] tagList = detectedTag.getTechList();
        LogUtils.d("-1....");
        boolean searchedMifareClassic = false;
        for (String tagInfo : tagList) {
            // Matches by substring, so any tech class name containing MifareClassic counts.
            if (tagInfo.indexOf("MifareClassic") >= 0) {
                searchedMifareClassic = true;
                break;
            }
        }
        LogUtils.d("0....");
        if (!searchedMifareClassic) {
            Toast.makeText(this, "不支持MifareClassic", Toast.LENGTH_LONG).show();
            return -1;
        }
        LogUtils.d("1....");
        MifareClassic mifareClassic = MifareClassic.get(detectedTag);
        LogUtils.d("2....");
        try {
            LogUtils.d("mifareClassic connect ... ");
            mifareClassic.connect();
            int s = mifareClassic.getSectorCount();
            LogUtils.d("sector count is " + s);
            int c = mifareClassic.getBlockCount();
            LogUtils.d("block count is " + c);

            int size = mifareClassic.getSize();
            LogUtils.d("size is " + size);
            boolean auth = false;
            short secCount = 0;
            int blockCount = 0;
            //  验证卡片密码
            LogUtils.d("mifareClassic auth ... ");
            auth = mifareClassic.authenticateSectorWithKeyA(secCount, MifareClassic.KEY_DEFAULT);
            if (auth) {
                //读取扇区中的块
                byte[] data = mifareClassic.readBlock(blockCount);
                if (data != null) {
                    mifareClassic.close();
                    buildValue(data);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            String strs = stringWriter.toString();
            LogUtils.d("readMifareClassic is " + strs);
        } finally {
            try {
                if (mifareClassic != null) {
                    mifareClassic.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return -1;

    }

    /**
     * Treats a block whose bytes are all 0xFF, and also an empty array, as having no value and
     * returns -1. Any other byte makes it decode the first four bytes with byteArrayToInt. For
     * example, {0xFF,0xFF,0xFF,0xFF} gives -1, while {0x05,0xFF,0xFF,0xFF} decodes to 0xFFFFFF05,
     * which is -251.
     */
    protected Integer buildValue(byte[] src) {
        for (byte byteStr : src) {
            if (byteStr != (byte) 0xFF) {
                return byteArrayToInt(src);
            }
        }
        return -1;
    }

    /**
     * Decodes four bytes as a little-endian int, with b[0] as the lowest byte:
     * {0x01,0x02,0x00,0x00} gives 0x0201 = 513, and {0xFF,0xFF,0xFF,0x7F} gives Integer.MAX_VALUE.
     * Masking with 0xFF stops negative bytes from sign-extending. Arrays shorter than four throw
     * ArrayIndexOutOfBoundsException, and bytes past the fourth are ignored.
     */
    public static int byteArrayToInt(byte[] b) {
        return b[0] & 0xFF |
                (b[1] & 0xFF) << 8 |
                (b[2] & 0xFF) << 16 |
                (b[3] & 0xFF) << 24;
    }

    /**
     * Undoes write: it clears isWrite so later tags are only read, makes the checkboxes and bind
     * button usable again, and hides the tip.
     */
    private void writeFinish() {
        isWrite = false;
        cb_access.setClickable(true);
        cb_wallet.setClickable(true);
        tv_tips.setText("提示:请将手环贴近手机背面!");
        btn_bind.setEnabled(true);
        tv_tips.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the NDEF messages delivered with the intent and logs each record of the first message;
     * it returns false when the intent carries none. It assumes the first message has at least one
     * record. On success, read holds the first record's payload decoded as UTF-8.
     */
    private boolean readFromTag(Intent intent) {
        Parcelable[] rawArray = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawArray != null) {
            LogUtils.d("rawArray length is " + rawArray.length);
            NdefMessage mNdefMsg = (NdefMessage) rawArray[0];
            LogUtils.d("Records length is " + mNdefMsg.getRecords().length);
            NdefRecord record = mNdefMsg.getRecords()[0];
            String result;
            for (int i = 0; i < mNdefMsg.getRecords().length; i++) {
                NdefRecord current = mNdefMsg.getRecords()[i];
                if (current != null) {
                    try {
                        result = new String(current.getPayload(), "UTF-8");
                        LogUtils.d("read result " + i + " is " + result);
                        LogUtils.d("MimeType is " + current.toMimeType());
                        LogUtils.d("Id is " + new String(current.getId()));
                        LogUtils.d("Tnf is " + current.getTnf());
                        LogUtils.d("Type is " + new String(current.getType()));
                        LogUtils.d("class is " + current.getClass());
                        LogUtils.d("------------------------------------");
                        NdefRecord mRecord;
                        // Compares the record's MIME type with the RTD_TEXT bytes as a string,
                        // ignoring case, and logs whether they match.
                        if (new String(NdefRecord.RTD_TEXT).equalsIgnoreCase(current.toMimeType())) {
                            mRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, NdefRecord.RTD_TEXT, new byte[0], "修改".getBytes());
                            LogUtils.d("相同");
                        } else {
                            LogUtils.d("不相同 new is " + new String(NdefRecord.RTD_TEXT) + "--- old is " + current.toMimeType());
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }

            // The payload of the first record is kept as the read result
            if (record != null) {
                try {
                    read = new String(record.getPayload(), "UTF-8");
                    return true;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Connects as NFC-A and builds a diagnostic string from the tech list, UID, ATQA, SAK and
     * maximum transceive length, which is only logged. When a write is pending, it also sends two
     * raw commands with transceive and logs the responses. I/O errors are logged and the
     * connection is closed afterwards. The method returns true whether or not the tag supports
     * NFC-A.
     */
    private boolean readFromNfcA(Intent intent) {
        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // NfcA类为该标签实现NFC - A
        NfcA nfca = NfcA.get(tagFromIntent);
        if (nfca != null) {
            LogUtils.d("nfca is not null");
            try {
                nfca.connect();

                // Only the first tech in the tag's list is reported.
                String str = "Tech List : " + tagFromIntent.getTechList()[0] + "\n";
                str += "card UID : " + Utils.bytesToHexString(nfca.getTag().getId());
                String Atga = "";
                for (byte atga_b : nfca.getAtqa()) {
                    Atga += atga_b;
                }
                str += "tag Atqa:" + Utils.bytesToHexString(nfca.getAtqa()) + "\n";
                str += "tag SAK:" + nfca.getSak() + "\n";
                str += "max len:" + nfca.getMaxTransceiveLength() + "\n";
                LogUtils.d("1....str read is " + str);
                if (isWrite) {
                    byte[] com = new byte[]{(byte) 0xa0, (byte) 0x04};
                    LogUtils.d("2.... com is " + Utils.bytesToHexString(com));
                    byte[] resultByte = nfca.transceive(com);
                    LogUtils.d("write result a0 address is " + Utils.bytesToHexString(resultByte));
                    com = new byte[]{(byte) 0xa2, (byte) 0x05, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
                    LogUtils.d("3.... com is " + Utils.bytesToHexString(com));
                    resultByte = nfca.transceive(com);
                    LogUtils.d("write result is " + Utils.bytesToHexString(resultByte));
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.exception(e, 2);
            } finally {
                try {
                    if (nfca != null) {
                        nfca.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            LogUtils.d("nfca is null");
        }
        return true;
    }

    public String read() {
        return null;
    }
}
