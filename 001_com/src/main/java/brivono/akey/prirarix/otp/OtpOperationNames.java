/*
 * Maps an operation code, given as a decimal string, to a Chinese label for a banking operation
 * such as a transfer, a payment, a profile change or a service sign-up.
 */
package brivono.akey.prirarix.otp;

/**
 * OTP操作名.
 *
 */
public class OtpOperationNames {
	
	public static String describeOperation(String operNum) {
		// Codes outside 1, 2, 50 to 55 and 60 to 78 leave this empty, so an unknown code returns
		// an empty string rather than throwing.
		String str = "";
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric input; a
		// leading sign or zeros are accepted, so "01" parses to 1 and gives the transfer label.
		int oper = Integer.parseInt(operNum);
		
		switch (oper) {
		case 1:
			str = "转账";
			break;
		case 2:
			str = "支付";
			break;
		case 50:
			str = "网银手机号码修改";
			break;
		case 51:
			str = "交易密码修改";
			break;
		case 52:
			str = "网银登录密码修改";
			break;
		case 53:
			str = "银信通手机号修改";
			break;
		case 54:
			str = "网银转账限额修改";
			break;
		case 55:
			str = "网银资料修改";
			break;
		case 60:
			str = "网上支付签约";
			break;
		case 61:
			str = "银信通签约";
			break;
		case 62:
			str = "网上银行签约";
			break;
		case 63:
			str = "手机银行签约";
			break;
		case 64:
			str = "电话银行签约";
			break;
		case 65:
			str = "自助银行签约";
			break;
		case 66:
			str = "水电煤签约";
			break;
		case 67:
			str = "理财产品签约";
			break;
		case 68:
			str = "基金签约";
			break;
		case 69:
			str = "银期转账签约";
			break;
		case 70:
			str = "储蓄国债签约";
			break;
		case 71:
			str = "第三方存管签约";
			break;
		case 72:
			str = "外汇宝签约";
			break;
		case 73:
			str = "个人实物黄金签约";
			break;
		case 74:
			str = "个人黄金延期签约";
			break;
		case 75:
			str = "黄金定投签约";
			break;
		case 76:
			str = "双利账户签约";
			break;
		case 77:
			str = "贷记卡自助还款签约";
			break;
		case 78:
			str = "网银签约";
			break;
		default:
			break;
		}
		
		return str;
	}
	
}
