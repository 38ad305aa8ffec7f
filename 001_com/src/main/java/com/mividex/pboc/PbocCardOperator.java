/*
 * Drives a PBOC chip card through an IPbocCard to build transaction field data, apply an issuer
 * script and read cardholder data. build55Field opens the card and sets the amount, date, time and
 * a random 9F37. It then selects the application, flattens TLV responses into diMap, sends
 * processing options built from the PDOL, reads records and runs the first Generate AC, returning
 * the results joined by "|". It never closes the card. execScript reuses those instance fields,
 * sends External Authenticate, the second Generate AC and Put Data, and closes the card on every
 * path. getCardInfo opens the card on its own and reads the PAN, balance, name and ID data.
 */
package com.mividex.pboc;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PbocCardOperator
{
    private static final String TAG = PbocCardOperator.class.getSimpleName();

    // 卡类型
    private static int nType = 1;

    private final String sAID = "";

    /**
     * Status word for a successful card command; every sendApdu and open result is compared
     * against it.
     */
    private final int SWOK = 0x9000;

    // 授权金额
    private int m_nAuthMount = 0;

    // 卡号
    private String m_PAN = null;

    // 授权金额
    private String m_sAuthMount = null;

    // 解析 TLV 数据时的存储容器
    private Map<String, String> diMap = new HashMap<String, String>();

    /**
     * Hex data object list that the select response returns under a diMap key; GetTAL decodes it
     * into the processing-options data.
     */
    private String m_sPDOL = null;

    /**
     * Set by GetCDOL and only logged; GetCDOLData uses its own fixed field order rather than these
     * lists.
     */
    private String m_sCDOL1 = null;

    private String m_sCDOL2 = null;

    /**
     * The ATC, ARQC and AIP below are cut out of card responses at fixed character offsets in
     * build55Field.
     */
    private String m_sATC = null;

    private String m_sARQC = null;

    private String m_sAIP = null;

    // COMMAND CONSTANT
    private final String m_s9F66 = "";
    private final String m_s9F7A = "00";
    private final String m_sDF69 = "00";
    private final String m_sDF60 = "00";
    private final String m_s9F4E = "";
    /**
     * 9F03 other amount: twelve zero digits, so six bytes, the same size the 9F02 amount must
     * have.
     */
    private final String m_s9F03 = "000000000000";
    /**
     * 9F1A and 5F2A carry the ISO numeric code 156, used for both terminal country and transaction
     * currency.
     */
    private final String m_s9F1A = "0156";
    /**
     * 95 terminal verification results: five zero bytes.
     */
    private final String m_s95 = "0000000000";
    private final String m_s5F2A = "0156";
    private final String m_s9C = "60";
    private final String m_s9F33 = "";

    // GLOBAL VAR
    private String m_s9A = null; // 交易日期
    /**
     * m_sDate holds the first eight characters of the formatted timestamp; m_s9A holds characters
     * 2 to 7, and m_s9F21 holds characters 8 to 13.
     */
    private String m_sDate = null; // 交易日期
    private String m_s9F21 = null; // 交易时间
    private String m_s9F37 = null; // 不可预知数
    private String m_s9F27 = null;
    private String m_s9F10 = null;
    /**
     * Filled by execScript from the issuer authentication data, and placed first in the second
     * Generate AC data.
     */
    private String m_s8A = null; // 授权响应码
    private String m_s84 = null;

    /**
     * Card handle shared by every operation; build55Field leaves it open so that execScript can
     * continue the same session.
     */
    private IPbocCard m_ac = null;

    /**
     * Only stores the card; build55Field and getCardInfo open it themselves, but execScript does
     * not.
     */
    public PbocCardOperator(IPbocCard cardI)
    {
        m_ac = cardI;
        LogUtil.i(TAG, "new ACard!");
    }

    /**
     * The command is a header, then the data length in bytes (hex characters / 2), then the data.
     * For example, 32 hex characters give a length of 16. Returns the card status word.
     */
    private int ExternAuth(IPbocCard cardI, String sAuthData)
    {
        int rv = 0;
        String CMD = "";
        try
        {
            String temp = "";
            temp += String.format("", sAuthData.length() / 2);
            CMD += temp;
            CMD += sAuthData;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        LogUtil.i("", CMD);
        rv = cardI.sendApdu(CMD);
        return rv;
    }

    /**
     * isFirst picks the header for the first or the second Generate AC. The CDOL data for that
     * round follows its byte count, and the status word is returned.
     */
    private int GenerateAC(IPbocCard cardI, boolean isFirst)
    {
        int rv = 0;
        String CMD = "";
        CMD += isFirst ? "" : "";
        String cdolData = GetCDOLData(isFirst);
        String temp = String.format("", cdolData.length() / 2);
        CMD += temp;
        CMD += cdolData;    // CDOLData
        rv = cardI.sendApdu(CMD);
        return rv;
    }

    // 随机打乱字符后取 8 位
    private String Get9F37()
    {
        // Arrays.asList is backed by this array, so the shuffle reorders it in place. The
        // concatenation then skips its first character and keeps the next eight.
        String[] bytes = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                "", "", "", "", "", "" };
        List<String> list = Arrays.asList(bytes);
        Collections.shuffle(list, new SecureRandom());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++)
        {
            sb.append(list.get(i));
        }
        return sb.toString().substring(1, 9);
    }

    /**
     * Always returns true, so the failure branches in build55Field and execScript that test it are
     * not taken.
     */
    private boolean GetCDOL(boolean isFirst)
    {
        if (isFirst)
        {
            m_sCDOL1 = diMap.get("");
        }
        else
        {
            m_sCDOL2 = diMap.get("");
        }
        return true;
    }

    /**
     * Both rounds append the fixed terminal fields and the stored values in a fixed order. The
     * second round puts the 8A response code first, and all spaces are stripped from the result.
     */
    private String GetCDOLData(boolean isFirst)
    {
        String s1 = "";
        if (isFirst)
        {
            s1 += m_sAuthMount;
            s1 += m_s9F03;
            s1 += m_s9F1A;
            s1 += m_s95;
            s1 += m_s5F2A;
            s1 += m_s9A;
            s1 += m_s9C;
            s1 += m_s9F37;
            s1 += m_s9F21;
            s1 += "";
        }
        else
        {
            s1 += m_s8A;//8A
            s1 += m_sAuthMount;//9F02
            s1 += m_s9F03;//9F03
            s1 += m_s9F1A;//9F1A
            s1 += m_s95;//95
            s1 += m_s5F2A;//5F2A
            s1 += m_s9A;//9A
            s1 += m_s9C;//9C
            s1 += m_s9F37;//9F37
            s1 += m_s9F21;//9F21
            s1 += "";
        }
        return s1.replace(" ", "");
    }

    // 解析 TLV 数据, 基本 TAG 存入 diMap, 结构 TAG 递归解析
    private int GetDGIValue(byte[] dgi)
    {
        // Walks a BER-TLV byte array by cutting off each tag-length-value from the front until
        // nothing is left.
        int i;
        int nTagLen;
        int nValueLen;

        while (dgi.length > 0)
        {
            // Tag
            byte[] temp = Util.SubBytes(dgi, 0, 1);
            // Bit 0x20 of the first tag byte marks a constructed tag, and low five bits all set
            // mean a two-byte tag. Only one or two tag bytes are handled.
            boolean isConstructed = Util.convertIntToBoolean((Util.Bytes2Int(temp) & 0x20));
            nTagLen = (Util.Bytes2Int(temp) & 0x1F) == 0x1F ? 2 : 1;
            byte[] tagBytes = Util.SubBytes(dgi, 0, nTagLen);

            // Length
            nValueLen = Util.Bytes2Int(Util.SubBytes(dgi, nTagLen, nTagLen + 1));
            i = nTagLen + 1;
            // A length byte above 0x80 gives how many length bytes follow. For example, 81 A0
            // gives one more byte, so the length is 0xA0 = 160.
            if (nValueLen > 0x80)
            {
                int nLenBytes = nValueLen - 0x80;
                nValueLen = Util.Bytes2Int(Util.SubBytes(dgi, i, i + nLenBytes));
                i = i + nLenBytes;
            }

            // Value
            byte[] tempVal = Util.SubBytes(dgi, i, i + nValueLen);
            i = i + nValueLen;

            // Constructed values are parsed recursively, so nested primitive tags end up flat in
            // diMap. A repeated tag overwrites the earlier value.
            if (isConstructed)
            {
                GetDGIValue(tempVal);
            }
            else
            {
                String tagByte = Util.toHexString(tagBytes, 0, tagBytes.length);
                String tagVal = Util.toHexString(tempVal, 0, tempVal.length);
                diMap.put(tagByte, tagVal);
            }
            dgi = Util.SubBytes(dgi, i, dgi.length);
        }
        return 0;
    }

    /**
     * Sends a fixed header followed by the tag name and returns the status word; the data is left
     * in the card's response.
     */
    private int GetData(IPbocCard cardI, String TagName)
    {
        return cardI.sendApdu("" + TagName);
    }

    /**
     * Both values come from the select response parsed into diMap, so build55Field must call
     * GetDGIValue on that response before this.
     */
    private boolean GetPDOL()
    {
        m_sPDOL = diMap.get("");
        m_s84 = diMap.get("");
        if (m_sPDOL == null || m_s84 == null)
        {
            LogUtil.i(TAG, "Get PDOL Failed");
            return false;
        }
        LogUtil.i(TAG, "PDOL " + m_sPDOL + "," + m_s84);
        return true;
    }

    // 建一个映射表, 按 PDOL 取值拼接
    private String GetPDOLData()
    {
        // Places the terminal and transaction values into diMap under tag keys, replacing any card
        // values under the same keys, so that GetTAL can look up each PDOL entry.
        diMap.put("", "");
        diMap.put("", m_sAuthMount);
        diMap.put("", "000000000000");
        diMap.put("", "0156");
        diMap.put("95", "0000000000");
        diMap.put("", "0156");
        diMap.put("", m_s9A);
        diMap.put("", "60");
        diMap.put("", "00");
        diMap.put("", m_s9F37);
        diMap.put("", "00");
        diMap.put("", "00");
        diMap.put("", m_s9F21);
        diMap.put("", "");

        return GetTAL(Util.hex2byte(m_sPDOL));
    }

    private int GetProcessOption(IPbocCard cardI) {
        String InputData = "";
        int rv = -1;
        // A missing PDOL leaves rv at -1, which build55Field reports as "05".
        if (!GetPDOL()) {
            return rv;
        }
        InputData = GetPDOLData();
        int i = InputData.length() / 2;
        // GetTAL signals failure with "12", which is one byte long, so i == 1 sends nothing and
        // returns -1. Otherwise the header is formatted with two lengths: i + 2, then i. For
        // example, 33 bytes of data give 35 and 33.
        if (1 != i) {
            String puCmd = String.format("", i + 2, i);
            puCmd = puCmd + InputData;
            LogUtil.i("", puCmd);	// 输出获取处理选项
            rv = cardI.sendApdu(puCmd);
        }
        return rv;
    }

    // DOL 只含 TAG 和长度, 值从 diMap 中取; 缺值或长度不符时返回 "12"
    private String GetTAL(byte [] dgi)
    {
        // A DOL holds only tags and lengths. Each tag is resolved through diMap, and its value
        // must have exactly the declared byte count.
        int i;
        int nTagLen;
        int nValueLen;

        String itemStr = "";
        while (dgi.length > 0)
        {
            nTagLen = (Util.Bytes2Int(Util.SubBytes(dgi, 0, 1)) & 0x1F) == 0x1F ? 2 : 1;

            byte[] itemByteTag = Util.SubBytes(dgi, 0, nTagLen);
            nValueLen = Util.Bytes2Int(Util.SubBytes(dgi, nTagLen, nTagLen + 1));
            i = nTagLen + 1;
            if (nValueLen > 0x80)
            {
                int nLenBytes = nValueLen - 0x80;
                nValueLen = Util.Bytes2Int(Util.SubBytes(dgi, i, i + nLenBytes));
                i = i + nLenBytes;
            }

            String sTagByte = Util.byte2hex(itemByteTag);
            // The hex tag string must match the keys that GetDGIValue and GetPDOLData put into
            // diMap.
            String sTagValue = diMap.get(sTagByte);

            // Any missing or wrongly sized value throws away the partial result. For example, 9F02
            // with length 06 needs a value of twelve hex characters.
            if (sTagValue == null || sTagValue.length() / 2 != nValueLen)
            {
                itemStr = "12";
                break;
            }
            itemStr += sTagValue;
            dgi = Util.SubBytes(dgi, i, dgi.length);
        }

        return itemStr;
    }

    /**
     * Left-pads with zeros to digit characters, or cuts the number down to its leading digits. For
     * example, (42, 5) gives "00042" and (123456, 4) gives "1234".
     */
    private String Int2String(int num,int digit)
    {
        String sResult = Integer.toString(num);
        int ndtl=digit-sResult.length();
        if(ndtl<0)
        {
            sResult = sResult.substring(0,digit);
        }
        else
        {
            for(int i=0;i<ndtl;i++)
            {
                sResult="0"+sResult;
            }
        }
        return sResult;
    }

    private int PutData(IPbocCard cardI, String sData)
    {
        String InputData = sData;
        String puCmd = "";
        int rv = 0;
        // Needs at least 30 hex characters, which is 15 bytes. Longer data is cut to its first 30
        // characters before sending.
        if (InputData == null || InputData.length() < 30)
        {
            return -1;
        }
        if (15 == InputData.length() / 2)
        {
            puCmd = InputData;
        }
        else
        {
            puCmd = InputData.substring(0, 30);
        }
        rv = cardI.sendApdu(puCmd);
        return rv;
    }

    /**
     * Each AFL entry is four bytes, or eight hex characters: the SFI byte, the first record, the
     * last record, and a fourth byte that is not read. A failed read sets the result to false but
     * does not stop the remaining reads. For example, 10010300 reads records 1 to 3 with P2 0x14.
     */
    private boolean ReadAFL(IPbocCard cardI, String sAFLData)
    {
        int nNum = sAFLData.length() / 8;
        boolean bRV = true;
        for (int j = 0; j < nNum; j++)
        {
            String sAFL = sAFLData.substring(j * 8, j * 8 + 8);
            int nSFI = Integer.parseInt(sAFL.substring(0, 2), 16);
            String isns = sAFL.substring(2, 4);
            String isne = sAFL.substring(4, 6);
            int nRS = Integer.parseInt(isns, 16);
            int nRE = Integer.parseInt(isne, 16);

            for (int i = nRS; i <= nRE; i++)
            {
                int readRes = readSFI(cardI, (byte) nSFI, (byte) i);
                if (SWOK != readRes)
                {
                    bRV = false;
                    continue;
                }
                GetDGIValue(cardI.getResponse());
            }
        }
        return bRV;
    }

    private int ReadRecord (IPbocCard cardI, byte aSFI)
    {
        String qsCmd = Util.byte2hex (new byte[] {});
        return cardI.sendApdu (qsCmd);
    }

    private int ReadRecord(IPbocCard cardI, byte aSFI, byte aRecord)
    {
        String qsCmd = Util.byte2hex(new byte[] {});
        return cardI.sendApdu(qsCmd);
    }

    /**
     * The select response stays in the card object; build55Field parses it for the PDOL and tag
     * 84.
     */
    private int Select(IPbocCard cardI)
    {
        String CMD = "";
        String temp = String.format("", 7);
        CMD += temp;
        CMD += "";
        return cardI.sendApdu(CMD);
    }

    private int readSFI(IPbocCard CardInstance, byte aSFI, byte aRecord)
    {
        // READ RECORD: CLA 00, INS B2, P1 record number. P2 is the AFL SFI byte, which already
        // holds the SFI in its upper bits, ORed with 4.
        String qsCmd = Util.byte2hex(new byte[]
                {
                        (byte) 0x00, (byte) 0xb2, aRecord, (byte) (aSFI | 4),
                });
        return CardInstance.sendApdu(qsCmd);
    }

    public String build55Field(String upAmt)
    {
        String result = "";
        m_sAuthMount = upAmt;
        // The amount must be exactly twelve digits, which is the six-byte 9F02 value that GetTAL
        // and GetCDOLData expect.
        if (m_sAuthMount == null || m_sAuthMount.length() != 12)
        {
            LogUtil.i(TAG, "trans amount failed," + Integer.toHexString(m_nAuthMount));
            return "11";
        }

        // 1 Open the ICC
        if (SWOK != m_ac.open())
        {
            LogUtil.i(TAG, "Open Failed");
            return "02";
        }

        SimpleDateFormat timeformat = new SimpleDateFormat("",
                Locale.CHINESE);
        String sTDate = timeformat.format(new Date());

        m_sDate = sTDate.substring(0, 8);
        m_s9A = sTDate.substring(2, 8);

        m_s9F21 = sTDate.substring(8, 14);
        m_s9F37 = Get9F37();

        if (m_sDate == null || m_s9A == null || m_s9F21 == null
                || m_s9F37 == null)
        {
            return "15";
        }

        // Emptied before the select so that only this transaction's tags are in the map.
        diMap.clear();
        // 2 Select AID
        int rv = Select(m_ac);
        if (SWOK != rv)
        {
            LogUtil.i(TAG, "Select Error, ret=" + Integer.toHexString(rv));
            return "04";
        }

        // 3 GetDGIValue
        GetDGIValue(m_ac.getResponse());


        // 3 Get Process Option
        rv = GetProcessOption(m_ac);
        if (SWOK != rv)
        {
            LogUtil.i(TAG, "" + Integer.toHexString(rv));
            return "05";
        }
        // Skips the two-byte template header; the next two bytes are the AIP, and the AFL starts
        // at character 8.
        m_sAIP = m_ac.getRes().substring(4,8);
        LogUtil.i(TAG, "" + m_sAIP);

        if (m_sAIP == null)
        {
            LogUtil.i (TAG, "Get AIP failed," + m_ac.getRes());
            return "11";
        }

        if (m_ac.getRes().substring(8) == null)
        {
            LogUtil.i (TAG, "Get AFL failed," + m_ac.getRes());
            return "11";
        }


        // 4 Read Record
        rv = ReadRecord(m_ac, (byte) (0x02), (byte) (0x01));
        if (SWOK != rv)
        {
            LogUtil.w(TAG, "Read Record 0201 Err rv = " + Integer.toHexString(rv));
            return "10";
        }
        // The PAN is taken from tag 5A in record 1 of SFI 2.
        byte[] itemByte = Util.hex2byte(m_ac.getRes());
        String pan = Util.tagTrace((short) (0x5A), itemByte, 0, itemByte.length,
                "UTF-8", true);

        if (pan == null)
        {
            LogUtil.i(TAG, "Get Pan Err,Response:" + itemByte.toString());
            return "11";
        }

        m_PAN = pan.replaceAll("", "");
        if(m_PAN == null || m_PAN.equals(""))
        {
            LogUtil.i(TAG, "read pan failed");
            return "12";
        }
        m_PAN = m_PAN.replaceAll("", "");


        // 5. Read Record
        rv = ReadRecord(m_ac, (byte) (0x03), (byte) (0x02));
        if (SWOK != rv)
        {
            LogUtil.i(TAG, "Read Record 0302 Err rv = " + Integer.toHexString(rv));
            return "10";
        }
        // 5.1 GetDGIValue
        GetDGIValue(m_ac.getResponse());

        // 6. Get CDOL1
        if (!GetCDOL(true))
        {
            LogUtil.i(TAG, "");
            return "14";
        }


        // 7. Generate AC1
        LogUtil.i(TAG, "" + m_sCDOL1);
        rv = GenerateAC(m_ac, true);
        if (SWOK != rv)
        {
            LogUtil.i(TAG, "" + Integer.toHexString(rv));
            return "06";

        }
        // Response layout after the two-byte header: CID is 1 byte (characters 4 to 5), ATC is 2
        // bytes (6 to 9), and the cryptogram is 8 bytes (10 to 25). The issuer application data is
        // everything after that.
        m_s9F27 = m_ac.getRes().substring(4, 6);
        m_sATC = m_ac.getRes().substring(6, 10);
        m_sARQC = m_ac.getRes().substring(10, 26);
        m_s9F10 = m_ac.getRes().substring(26, m_ac.getRes().length());

        if (m_s9F27 == null || m_sATC == null || m_sARQC == null || m_s9F10 == null || m_s84 == null)
        {
            LogUtil.i(TAG, "Get Response of GAC1 Err," + m_ac.getRes());
            return "11";
        }
        // 9F10 and 84 vary in size, so each gets a formatted byte count in front of it. For
        // example, 64 hex characters give 32.
        String s9F10Len = String.format("", m_s9F10.length() / 2);
        String s84Len = String.format("", m_s84.length() / 2);

        result = "" + m_sARQC + "" + m_s9F27 + "" + s9F10Len + m_s9F10 + "" + m_s9F37 + ""
                + m_sATC + "" + m_s9A + "" + m_sAuthMount + "" + m_sAIP + "" + s84Len + m_s84;

        // Final shape: PAN|date|time|field data. The card remains open for execScript.
        result = m_PAN + "|" + m_sDate + "|" + m_s9F21 + "|" +  result;
        return result;
    }

    public int execScript(String ScriptString)
    {
        // 1. 准备数据
        if(ScriptString == null || ScriptString.equals("") || ScriptString.length() % 2 != 0)
        {
            LogUtil.i(TAG, "ExecScript String Error");
            m_ac.close();
            return 3;
        }
        // 2. GetDGIValue
        diMap.clear();
        GetDGIValue(Util.hex2byte(ScriptString));
        String authString = diMap.get("");
        // 3. External Authenticate
        boolean failed;
        int rv = ExternAuth(m_ac, authString);
        if (SWOK != rv)
        {
            LogUtil.i(TAG, "ExternAuth failed,ret=" + Integer.toHexString(rv));
            // A failed step counts as a hard failure (2072) unless the status was 0x6F00, or -1
            // for External Authenticate, which gives 19. For example, 0x6985 gives 2072.
            failed = SWOK != rv && 0x6F00 != rv && -1 != rv;
        }
        else
        {
            // 4. Get CDOL2
            m_s8A = authString.substring(16,20);
            if (!GetCDOL(false))
            {
                LogUtil.i(TAG, "");
                // This branch gives 19; GetCDOL never reaches it, because it always returns true.
                failed = false;
            }
            else
            {
                LogUtil.i(TAG, "" + m_sCDOL2);

                // 5. Generate AC2
                rv = GenerateAC(m_ac, false);
                if (SWOK != rv)
                {
                    LogUtil.i(TAG, "" + Integer.toHexString(rv));
                    failed = SWOK != rv && 0x6F00 != rv;
                }
                else
                {
                    // 6. PutData
                    String puData = diMap.get("");
                    rv = PutData(m_ac, puData);
                    if (SWOK == rv)
                    {
                        // 7. Close
                        m_ac.close();
                        return 0;
                    }
                    LogUtil.i(TAG, "putdata failed,ret=" + Integer.toHexString(rv));
                    failed = SWOK != rv && 0x6F00 != rv;
                }
            }
        }

        m_ac.close();
        // Every path has closed the card at this point. Success returned 0 earlier.
        return failed ? 2072 : 19;
    }
    public String getCardInfo()
    {
        // Builds PAN|balance|name|ID type|ID number. After a successful open, every exit closes
        // the card.
        String result = "";
        // 1 Open the ICC
        if (SWOK != m_ac.open())
        {
            LogUtil.i(TAG, "Open Failed");
            return "02";
        }

        // 2 Select AID
        int rv = Select(m_ac);
        if (SWOK != rv)
        {
            LogUtil.i(TAG, "Select Error, ret=" + Integer.toHexString(rv));
            m_ac.close();
            return "04";
        }

        // 3. Read Record
        rv = ReadRecord(m_ac, (byte) (0x02), (byte) (0x01));
        if (SWOK != rv)
        {
            LogUtil.i(TAG, "Read Record 0201 Err rv = " + Integer.toHexString(rv));
            m_ac.close();
            return "10";
        }
        byte[] itemByte = Util.hex2byte(m_ac.getRes());
        String pan = Util.tagTrace((short) (0x5A), itemByte, 0, itemByte.length,
                "UTF-8", true);

        if (pan == null)
        {
            LogUtil.i(TAG, "Get Pan Err,Response:" + itemByte.toString());
            m_ac.close();
            return "11";
        }
        pan = pan.replaceAll("", "");
        result += pan+"|";

        // 4. Get Data
        rv = GetData(m_ac, "");
        if (SWOK != rv)
        {
            LogUtil.i(TAG, "Read 9F79 failed,ret=" + Integer.toHexString(rv));
            m_ac.close();
            return "10";
        }
        // balance array start
        String balance = m_ac.getRes().substring(6);
        if (null == balance)
        {
            LogUtil.i(TAG, "Get Balance Err,Response:" + m_ac.getRes());
            m_ac.close();
            return "11";
        }
        result += balance;
        result += "|";

        // 5. Read Record
        rv = ReadRecord(m_ac, (byte) (0x01), (byte) (0x02));
        if (SWOK != rv)
        {
            LogUtil.i(TAG, "Read Record 0102 Err rv = " + Integer.toHexString(rv));
            m_ac.close();
            return "10";
        }

        itemByte = Util.hex2byte(m_ac.getRes());
        String name = Util.tagTrace((short) (0x5F20), itemByte, 0,
                itemByte.length, "UTF-8", false);
        if (name == null)
        {
            LogUtil.i(TAG, "Get name Err,data:" + itemByte.toString());
            m_ac.close();
            return "11";
        }
        result += name;
        result += "|";
        String idCardType = Util.tagTrace((short) (0x9F62), itemByte, 0,
                itemByte.length, "UTF-8", true);
        if (idCardType == null)
        {
            LogUtil.i(TAG, "Get IDCardType Err,data:" + itemByte.toString());
            m_ac.close();
            return "11";
        }
        result += idCardType;
        result += "|";
        String idCardNumber = Util.tagTrace((short) (0x9F61), itemByte, 0,
                itemByte.length, "UTF-8", false);
        if (idCardNumber == null)
        {
            LogUtil.i(TAG, "Get IDCardNumber Err,data:" + itemByte.toString());
            m_ac.close();
            return "11";
        }
        result += idCardNumber;

        // 6. Close the ICC
        m_ac.close();

        return result;
    }
}
