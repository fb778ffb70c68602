/*
 * Supplies the Traditional Chinese text of the license-acceptance screens as a ListResourceBundle.
 * A single static table pairs each key string from ResourceKeys with its translation, and
 * getContents hands that table to the bundle machinery, which then answers getString and getObject
 * lookups from it.
 */
package com.ibm.lex.lap.res;

import java.util.ListResourceBundle;

/**
 * Traditional Chinese (zh_TW) resources of the LapResource bundle.
 */
public class LapResource_zh_TW extends ListResourceBundle {

	private static final String copyright_notice =
		"Licensed Materials - Property of IBM " +
		"(c) Copyright IBM Corp. 2005, 2008.  " +
		"All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.";

	/**
	 * Each row is {key, value}, and the keys must match the ResourceKeys constants exactly;
	 * otherwise a lookup falls through to the parent bundle or throws MissingResourceException.
	 * The command-line prompts ask for "1" to accept and "2" to decline, and the continue prompt
	 * also accepts "99" to go back; each prompt ends in a newline. The four font rows hold numbers
	 * as strings, so readers must parse them.
	 */
	static final Object[][] contents = 
	{
		{ ResourceKeys.TITLE_KEY,						"軟體授權合約"		},
		{ ResourceKeys.PRINT_KEY,						"列印"		},
		{ ResourceKeys.VIEW_NON_IBM_KEY, 				"閱讀非 IBM 條款" 	},
		{ ResourceKeys.LANGUAGE_TOGGLE_KEY,				"繁體中文"		},
		{ ResourceKeys.ISWI_HEADING_KEY,				"請仔細閱讀下列授權合約。"		},
		{ ResourceKeys.ISWI_ACCEPT_KEY,					"我接受授權合約中的條款。"		},
		{ ResourceKeys.ISWI_ACCEPT_WITH_NON_IBM_KEY,	"我接受 IBM 與非 IBM 條款。"		},
		{ ResourceKeys.ISWI_DECLINE_KEY,				"我不接受授權合約中的條款。"		},
		{ ResourceKeys.HEADING_KEY,						"使用本「程式」前，請先仔細閱讀隨附的授權合約。"
														+"一旦您選擇「接受」或使用本「程式」，"
														+"即表示您接受本合約中的條款。"
														+"若您選擇「拒絕」，將不會完成安裝，"
														+"且您不得使用本「程式」。"},
		{ ResourceKeys.ACCEPT_KEY,						"接受"		},
		{ ResourceKeys.DECLINE_KEY,						"拒絕"		},
		{ ResourceKeys.CONFIRM_MSG_A_KEY,				"您選擇拒絕本授權合約。"
														+"安裝尚未完成。"  
														+"您可於稍後重新安裝，或將本「程式」退回原"
														+"銷售廠商 (IBM 或其轉銷商)，並要求退還已付款項。"		},
		{ ResourceKeys.CONFIRM_MSG_B_KEY,				"您確定要拒絕本授權合約？"		},
		{ ResourceKeys.YES_KEY,							"是"		},
		{ ResourceKeys.NO_KEY,							"否"		},
		{ ResourceKeys.PRINT_ERROR_MSG_KEY_A,			"印表機錯誤。無法列印「授權合約」。"  },
		{ ResourceKeys.PRINT_ERROR_MSG_KEY_B,			"請按 '確定'，以返回「授權接受程序」。"  },
		{ ResourceKeys.PRINTING_ERROR_TITLE,			"列印時發生錯誤"	},
		{ ResourceKeys.PRINTING_ERROR_NO_PRINTERS,		"未針對本系統配置任何印表機。"	},
		{ ResourceKeys.CLIACCMSG_KEY,					"貴客戶已完成檢閱本授權合約。請輸入 \"1\" 以接受本合約，或輸入 \"2\" 以拒絕本合約。若  貴客戶選擇拒絕本合約，則安裝程序無法完成，且  貴客戶不得使用本程式。\n" 
														+"" },
		{ ResourceKeys.CLICFMMSG_KEY,					"貴客戶已選擇拒絕本授權合約。本程式之安裝程序將終止。若  貴客戶確定要拒絕本授權合約，請重新輸入 \"2\"，以表確認。否則，請輸入 \"1\" 以接受本授權合約，或按下 Enter 鍵，繼續閱讀本合約。\n"
														+"" },
		{ ResourceKeys.CLICONTMSG_KEY,					"按下 Enter 鍵，可繼續檢視本授權合約，或請輸入 \"1\" 以接受本合約；輸入 \"2\" 以拒絕本合約，或輸入 \"99\" 以返回前一個畫面。\n"
														+"" },
		{ ResourceKeys.WIN_FONT_SIZE_KEY, 				"12"   }, 
		{ ResourceKeys.UNIX_FONT_SIZE_KEY, 				"14"   },
		{ ResourceKeys.ASSUMED_FONT_WIDTH_KEY,			"18"   },
		{ ResourceKeys.ASSUMED_FONT_HEIGHT_KEY,			"16"   }
	};

	/**
	 * Returns the same static array on every call rather than a copy; ListResourceBundle reads it
	 * when it first builds its lookup table.
	 */
	public Object[][] getContents() {
		return contents; 
	}
}
