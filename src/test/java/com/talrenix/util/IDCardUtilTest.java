package com.talrenix.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IDCardUtilTest {
	@Test
	public void acceptsValidNumbers() {
		assertEquals("YES", IDCardUtil.IDCardValidate("11010519491231002X"));
		assertEquals("YES", IDCardUtil.IDCardValidate("11010519491231002x"));
		assertEquals("YES", IDCardUtil.IDCardValidate("440308199901011234"));
	}

	@Test
	public void saysWhatIsWrong() {
		assertEquals("身份证号码长度应为18位。", IDCardUtil.IDCardValidate("11010519491231002"));
		assertEquals("身份证号码前17位应为数字，最后一位应为数字或X。", IDCardUtil.IDCardValidate("1101051949123100AX"));
		assertEquals("身份证号码的地区编码错误。", IDCardUtil.IDCardValidate("99010519491231002X"));
		assertEquals("身份证号码中的出生日期无效。", IDCardUtil.IDCardValidate("110105194902300021"));
		assertEquals("身份证号码中的出生日期无效。", IDCardUtil.IDCardValidate("110105189901010021"));
		assertEquals("身份证号码中的出生日期无效。", IDCardUtil.IDCardValidate("110105299901010021"));
		assertEquals("身份证号码的校验位错误。", IDCardUtil.IDCardValidate("110105194912310021"));
	}
}
