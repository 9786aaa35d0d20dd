/*
 * Holds the address templates for a remote HTTP interface covering news, announcements, stock
 * data, interaction, reminders, user accounts, IPO information and push. Most public String fields
 * start as null, and a constructor first stores a base address and then calls init_member.
 * init_member builds most templates by prepending that base to a relative path, and writes a few
 * as absolute addresses or from their own IPO and push prefixes. Most templates carry %s (and a
 * few %d) format specifiers for a caller to fill. Many start with a segment slot before the path
 * and end with a slot glued straight onto it. Templates are computed once per instance, so later
 * changes to base_interface_url are not reflected in the other fields.
 */
package com.cynetec.utils;

/**
 * A plain holder whose only behaviour is construction. Every template is a public mutable instance
 * field, so each object carries its own set. Any code holding a reference can overwrite an entry,
 * and the change affects only that instance.
 */
public class NF_DataUrl {

    /**
     * Prefix for the relative templates. It must end with a slash, because init_member appends
     * paths such as "user" directly: with base "h/", USER_URL is "h/user", but with "h" it would
     * be "huser". Reassigning this field after construction does not rebuild anything, since
     * init_member runs only from the constructors.
     */
    public String base_interface_url = null;

    // 3. [TAB]公告/公告/新闻资讯

    /*  ******************************公告（ANN*************************** */
    // 3.1.10公告_交易所及会员公告－详细
    public String ANNOUNCEMENT_STOCKEXCHANGE_DETAIL_URL = null;

    // 3.2.6 公告_交易所及会员公告_其他－详细
    public String ANNOUNCEMENT_OTHERS_DETAIL_URL = null;

    /* ***********************************舆情*********************************** */
    // 3.2.1舆情_交易所及会员_新闻
    public String PUBLICOPINION_NEWS_URL = null;

    // 3.2.2舆情_交易所及会员_新闻－详细
    public String PUBLICOPINION_NEWS_DETAIL_URL = null;

    // 3.2.3舆情_交易所及会员_证券研究_公司
    public String PUBLICOPINION_RESEARCH_COMPANY_URL = null;

    // 3.2.4舆情_交易所及会员_证券研究_公司_详细(附件下载)
    public String PUBLICOPINION_RESEARCH_COMPANY_DETAIL_URL = null;

    // 3.2.5舆情_交易所及会员_证券研究_行业
    public String PUBLICOPINION_RESEARCH_INDUSTRY_URL = null;

    // 3.2.6舆情_交易所及会员_证券研究_行业_详细(附件下载)
    public String PUBLICOPINION_RESEARCH_INDUSTRY_DETAIL_URL = null;

    // 3.2.7舆情_交易所及会员_证券研究_宏观
    public String PUBLICOPINION_RESEARCH_MACRO_URL = null;

    // 3.2.8舆情_交易所及会员_证券研究_宏观_详细(附件下载)
    public String PUBLICOPINION_RESEARCH_MACRO_DETAIL_URL = null;

    // 3.2.9舆情_交易所及会员_证券研究_市场
    public String PUBLICOPINION_RESEARCH_MARKET_URL = null;

    // 3.2.10舆情_交易所及会员_证券研究_市场_详细(附件下载)
    public String PUBLICOPINION_RESEARCH_MARKET_DETAIL_URL = null;

    // 3.2.11舆情_交易所及会员_证券研究_策略
    public String PUBLICOPINION_RESEARCH_STRATEGY_URL = null;

    // 3.2.12舆情_交易所及会员_证券研究_策略_详细(附件下载)
    public String PUBLICOPINION_RESEARCH_STRATEGY_DETAIL_URL = null;

    // 3.2.13舆情_交易所及会员_证券研究_新增其他
    public String PUBLICOPINION_RESEARCH_OTHERS_URL = null;

    // 3.2.14舆情_交易所及会员_证券研究_其他_详细(附件下载)
    public String PUBLICOPINION_RESEARCH_OTHERS_DETAIL_URL = null;

    // 3.2.15舆情_交易所及会员_热点传闻
    public String PUBLICOPINION_HEARSAY_URL = null;

    // 3.2.16舆情_交易所及会员_热点传闻_详细
    public String PUBLICOPINION_HEARSAY_DETAIL_URL = null;

    // 3.2.17舆情_交易所及会员_行业评论
    public String PUBLICOPINION_INDUSTRY_URL = null;

    // 3.2.18舆情_交易所及会员_行业评论_详细
    public String PUBLICOPINION_INDUSTRY_DETAIL_URL = null;

    // 3.2.19舆情_交易所及会员_宏观评论
    public String PUBLICOPINION_MACRO_URL = null;

    // 3.2.20舆情_交易所及会员_宏观评论_详细
    public String PUBLICOPINION_MACRO_DETAIL_URL = null;

    // 3.2.21舆情_交易所及会员_国际视点
    public String PUBLICOPINION_FOREIGN_URL = null;

    // 3.2.22舆情_交易所及会员_国际视点_详细
    public String PUBLICOPINION_FOREIGN_DETAIL_URL = null;

//	/* *********************************特色数据************************************ */

    // 3.2.25舆情_舆情速览_焦点新闻
    public String PUBLICOPINION_IMPORTANTNEWS_URL = null;

    // 3.2.26舆情_舆情速览_焦点新闻_详细
    public String PUBLICOPINION_IMPORTANTNEWS_DETAIL_URL = null;

    /* ***********************************舆情速览*********************************** */
    // 3.2.23舆情速览_头条图片新闻
    public String PUBLICOPINION_IMPORTANTNEWS_PIC_URL = null;

    // 3.2.24舆情速览_头条图片新闻_详细
    public String PUBLICOPINION_IMPORTANTNEWS_PIC_DETAIL_URL = null;

    // 3.2.27舆情_舆情速览_快讯
    public String PUBLICOPINION_FASTNEWS_PIC_URL = null;

    // 3.2.27舆情_舆情速览_快讯
    public String PUBLICOPINION_FASTNEWS_URL = null;

    // 3.2.28舆情_舆情速览_快讯_详细
    public String PUBLICOPINION_FASTNEWS_DETAIL_URL = null;

    // 3.2.20舆情_舆情速览_交易所公告
    public String PUBLICOPINION_ANNOUNCEMENT = null;
    // 3.2.34舆情_舆情速览_市场动态
    public String PUBLICOPINION_MARKET_URL = null;
    // 3.2.35舆情_舆情速览_市场动态_详细
    public String PUBLICOPINION_MARKET_DETAIL_URL = null;
    // 3.2.36舆情_舆情速览_每日财经新闻摘要
    public String PUBLICOPINION_NEWSDIGEST_URL = null;
    // 3.2.37舆情_舆情速览_每日财经新闻摘要_详细
    public String PUBLICOPINION_NEWSDIGEST_DETAIL_URL = null;

    /* ******************************稿件（p5wnews） *********************** */
    // 3.2.36舆情_稿件_新闻_详细
    public String PUBLICOPINION_P5WNEWS_URL = null;
    /**
     * Detail counterpart of the list template above. init_member gives it two %s slots: the
     * leading segment, and the value placed after "/detail/".
     */
    public String PUBLICOPINION_P5WNEWS_DETAIL_URL = null;

    /* ******************************稿件（p5wfinance） *********************** */
    // 3.2.38舆情_稿件_金融_详细
    public String PUBLICOPINION_P5WFINANCE_URL = null;
    /**
     * Built like the p5wnews detail template, with a leading segment slot and a slot after
     * "/detail/", so both take two arguments in that order.
     */
    public String PUBLICOPINION_P5WFINANCE_DETAIL_URL = null;

    /* ******************************舆情论坛（money） *********************** */
    // 3.3.1舆情_舆情论坛_金融_详细
    public String PUBLICOPINION_MONEY_URL = null;
    /**
     * Unlike the p5w detail templates, init_member gives this one no leading segment, only a
     * single %s after "/detail/". Passing a segment first would therefore put the segment where
     * the id belongs.
     */
    public String PUBLICOPINION_MONEY_DETAIL_URL = null;

    /* ******************************热点快讯 *********************** */
    // 3.3.1热点快讯
    public String PUBLICOPINION_KUAIXUN_URL = null;

    /* ***********************************通用*********************************** */
    // 舆情_股吧
    public String PUBLICOPINION_GUBA_URL = null;
    /**
     * Two slots, the leading segment and the value after "guba/detail/", matching the list
     * template's leading segment.
     */
    public String PUBLICOPINION_GUBA_DETAIL_URL = null;
    // 舆情_微博
    public String PUBLICOPINION_WEIBO_URL = null;
    // 舆情_新闻分析
    public String PUBLICOPINION_NEWSANALYZE_URL = null;
    /**
     * init_member points this field at the p5wreport detail path rather than at a path named after
     * the field. It has two %s slots, segment first.
     */
    public String PUBLICOPINION_NEWSANALYZE_DETAIL_URL = null;

    // 舆情_发送邮件
    public String PUBLICOPINION_SEND_EMAIL_URL = null;

    /* ************************舆情订阅************************* */
    // 3.7.1 舆情订阅_本周舆情预警
    public String PUBLICOPINION_OPINION_WARNING_WEEK = null;
    // 3.7.2 舆情订阅_市场舆情预警
    public String PUBLICOPINION_OPINION_WARNING_MARKET = null;
    // 3.7.3 舆情订阅_本周舆情关注
    public String PUBLICOPINION_OPINION_ATTENTION_WEEK = null;
    // 3.7.4 舆情订阅_市场舆情关注
    public String PUBLICOPINION_OPINION_ATTENTION_MARKET = null;
    // 3.7.5 舆情订阅_本周舆情预警－关于公司
    public String PUBLICOPINION_OPINION_WARNING_REVIEW = null;
    // 3.7.6 舆情订阅_本周舆情预警－地区
    public String PUBLICOPINION_OPINION_WARNING_REGION = null;
    // 3.7.7 舆情订阅_本周舆情预警－行业
    public String PUBLICOPINION_OPINION_WARNING_INDUSTRY = null;
    // 3.7.8 舆情订阅_本周舆情关注－关于公司
    public String PUBLICOPINION_OPINION_ATTENTION_REVIEW = null;
    // 3.7.9 舆情订阅_本周舆情关注－地区
    public String PUBLICOPINION_OPINION_ATTENTION_REGION = null;
    // 3.7.10 舆情订阅_本周舆情关注－行业
    public String PUBLICOPINION_OPINION_ATTENTION_INDUSTRY = null;

    // 3.7.11 舆情订阅_本周负面舆情－关于公司
    public String PUBLICOPINION_OPINION_SOURCE_REVIEW = null;
    // 3.7.12 舆情订阅_本周负面舆情－国内主流媒体
    public String PUBLICOPINION_OPINION_SOURCE_MEDIA = null;

    // 舆情案例
    public String PUBLICOPINION_CASE_URL = null;
    /**
     * Two slots, the leading segment and the value after "opinioncase/detail/".
     */
    public String PUBLICOPINION_CASE_DETAIL_URL = null;

    /*********************** F10 **************************/
    /* ---------------------------------------------------------------------------- */
    // 3.7.1.1F10－公司介绍
    public String F10_COMPANY_INRODUCTION = null;
    // 3.7.1.2F10－资产负债
    public String F10_FINANCIAL_INDICATORS = null;
    // 3.7.1.3F10－股权结构
    public String F10_EQUITY_STRUCTURE = null;
    // 3.7.1.4F10－股东户数
    public String F10_SHAREHOLDERS_NUMBER = null;
    // 3.7.1.5F10－十大股东
    public String F10_TOP10_SHAREHOLDERS = null;
    // 3.7.1.6F10－流通股东
    public String F10_CIRCULATION_SHAREHOLDERS = null;
    // 3.7.1.7F10－管理层
    public String F10_MANAGERS = null;
    // 3.7.1.8F10－公司制度
    public String F10_COMPANY_REGULATIONS = null;

    /* ************************************自选股********************************** */
    // 4.2.1自选股_新闻
    public String SELFSTOCKS_NEWS_URL = null;
    // 4.2.2自选股_新闻_详细
    public String SELFSTOCKS_NEWS_DETAIL_URL = null;
    // 4.2.3自选股_公告
    public String SELFSTOCKS_ANNOUNCEMENT_URL = null;
    // 4.2.4自选股_公告_详细
    public String SELFSTOCKS_ANNOUNCEMENT_DETAIL_URL = null;
    // 4.2.5自选股_研报
    public String SELFSTOCKS_RESEARCH_URL = null;
    // 4.2.5自选股_研报
    public String SELFSTOCKS_RESEARCH_NEW_URL = null;
    // 4.2.6自选股_研报_详细
    public String SELFSTOCKS_RESEARCH_DETAIL_URL = null;
    // 4.2.6自选股_研报_详细 新地址
    public String SELFSTOCKS_RESEARCH_DETAIL_NEW_URL = null;
    // 4.2.7自选股_交易所问答
    public String SELFSTOCKS_INTERACTION_URL = null;
    // 4.2.8自选股_交易所问答_详细
    public String SELFSTOCKS_INTERACTION_DETAIL_URL = null;
    // 4.2.9自选股_研报_共享
    public String SELFSTOCKS_RESEARCH_SHARE_NEW_URL = null;

    /* **********************************股票事件,测量,评论*************************************** */
    public String PUBLICOPINION_STOCK_NEWS = null;
    /**
     * Filled with the leading segment and then the value after "individual-share/news/detail/".
     * This follows the same pairing as the public-opinion detail templates.
     */
    public String PUBLICOPINION_STOCK_NEWS_DETAIL = null;
    // 3.9.1个股_热点精华
    public String PUBLICOPINION_INTERACT_ESSENCE = null;
    /* ************************************个股事件 */
    public String PUBLICOPINION_STOCK_EVENT = null;
    /* ************************************个股测量 */
    public String PUBLICOPINION_STOCK_MEASUREMENT = null;
    /* ************************************个股评论 */
    // 3.9.3个股_个股评论
    public String PUBLICOPINION_STOCK_REVIEW = null;
    /* ************************************个股评级 */
    // 3.9.4个股_个股评级
    public String PUBLICOPINION_STOCK_RATE = null;

    /* ************************************交易所互动 */
    // 3.8.1 舆情_交易所互动_互动易
    public String PUBLICOPINION_ASK_QUESTION_URL = null;

    /* ************************************股东增减持 */
    // 3.8.2 舆情_股东增减持
    public String PUBLICOPINION_HOLDINGS_CHANGE_URL = null;

    /* ---------------------------------------------------------------------------- */
    // 2.4.12交易所及会员－问答平台－新问题，已回复列表
    public String INTERACTION_NEW_QUESTION_URL = null;

    // 2.4.13交易所及会员－问答平台－我的提问,已回复列表
    public String INTERACTION_NEW_REPLY_URL = null;

    /**
     * Assigned an absolute address in init_member, so it ignores base_interface_url. Its single %s
     * sits directly after "questionForSay", with no separator.
     */
    public String INTERACTION_QUESTIONFORSAY_URL = null;

    /* ---------------------------------------------------------------------------- */
    // 2.4.6.1 问答平台－活动消息
    public String INTERACTION_EVENTS_URL = null;

    // 2.4.6.2 问答平台-活动消息－详情
    public String INTERACTION_EVENTS_DETAILS_URL = null;

    /* ---------------------------------------------------------------------------- */
    // 1.4.4 [TAB]排行榜
    public String INTERACTION_RANK_URL = null;

    /**
     * Assigned a fixed absolute address with no specifiers, so it is the same for every instance
     * whatever base was supplied.
     */
    public String INTERACTION_QUESTION = null;

    /* ************************************交易所回复 */
    // 3.8.1 舆情_交易所互动_交易所回复
    public String INTERACTION_P5WINTERACTION_URL = null;
    // 3.8.2 舆情_交易所互动_交易所回复_详细
    public String INTERACTION_P5WINTERACTION_DETAIL_URL = null;
    // 3.8.3 舆情_交易所互动_热点问题
    public String INTERACTION_HOT_QUESTION_URL = null;
    // 3.8.4 舆情_交易所互动_热点问题_回复
    public String INTERACTION_REPLY_URL = null;

    // 3.8.5 舆情_交易所互动_热点问题_详细
    public String INTERACTION_QUESTION_DETAIL_URL = null;

    // 2.1.17修改问题
    public String INTERACTION_MODIFYQUESTION = null;

    /* ------------------------问答部分----------------------- */
    // 研报模块
    // 3.0.1.1研报_按行业获取研报
    public String INTERACTION_RSC_COMPANY_URL = null;
    // 3.0.1.2研报_获取研报类型
    public String INTERACTION_RSC_ALL_URL = null;
    // 3.0.1.3研报_获取研报详情
    public String INTERACTION_RSC_DETAIL_URL = null;
    // 问答模块
    // 地址：GET /interaction/mblog/capital-circle
    public String INTERACTION_MBLOG_CAPITALCIRCLE_URL = null;
    // 地址：GET /interaction/mblog/capital-circle/topic_comments
    public String INTERACTION_MBLOG_CAPITALCIRCLE_TOPICCOMMENTs_URL = null;
    // 地址：POST /interaction/mblog/capital-circle/uploadimage
    public String INTERACTION_MBLOG_CAPITALCIRCLE_UPLOADIMAGE_URL = null;
    // 地址：POST /interaction/mblog/capital-circle/upload
    public String INTERACTION_MBLOG_CAPITALCIRCLE_UPLOAD_URL = null;
    // 地址：POST /interaction/mblog/capital-circle/comment
    public String INTERACTION_MBLOG_CAPITALCIRCLE_COMMENT_URL = null;

    // 地址：GET /interaction/mblog/invest-consultant/user_topics
    public String INTERACTION_MBLOG_INVESTCONSULTANT_USERTOPICS_URL = null;
    // 地址：GET /interaction/mblog/invest-consultant/square-topics
    public String INTERACTION_MBLOG_INVESTCONSULTANT_SQUARETOPICS_URL = null;
    // 地址：GET /interaction/mblog/capital-circle/square-topics
    public String INTERACTION_MBLOG_CAPITALCIRCLE_SQUARETOPICS_URL = null;
    // 地址：GET /interaction/mblog/invest-consultant/user_comments
    public String INTERACTION_MBLOG_INVESTCONSULTANT_USERCOMMENTS_URL = null;

    /* ---------------------------------------------------------------------------- */
    // 3.6.2 股票词库_智能提示
    public String STOCKWORDBOOK_URL = null;

    /* ---个股资料-------------- */
    // 3.2.8 概念，个股按概念资讯子模块
    public String DATA_CONCEPT_URL = null;

    // 3.2.6 行业，行业分类接口
    public String DATA_INDUSTRY_URL = null;

    // 3.2.8 概念，个股按概念资讯子模块
    public String DATA_CONCEPT_STOCKCODE_URL = null;

    // 3.2.12 行业，个股按行业资讯子模块
    public String DATA_INDUSTRY_STOCKCODE_URL = null;

    // 3.7.61 市值，全市场市值
    public String DATA_MKTCAP_STOCK_HOMEPAGE_URL = null;
    /**
     * Two %s slots, the leading segment and a suffix appended directly after "industrycninfo".
     */
    public String DATA_INDUSTRYCNINFO_URL = null;
    // 市值资料的接口URL
    // 市值个股资料，个股详情页
    public String DATA_MKTCAP_STOCK_INFO_URL = null;
    // 市值历史行业，个股详情页
    public String DATA_MKTCAP_STOCK_INDUSTRY_URL = null;
    // 市值历史概念，个股详情页
    public String DATA_MKTCAP_STOCK_CONCEPT_URL = null;
    // 市值股东资料，主页接口
    public String DATA_MKTCAP_SHAREHOLDER_HOMEPAGE_URL = null;
    // 市值大股东资料，大股东详情页
    public String DATA_MKTCAP_SHAREHOLDER_INFO_URL = null;
    // 市值大股东市场资料，大股东详情页的大股东市场分析列表
    public String DATA_MKTCAP_SHAREHOLDER_MARKET_URL = null;
    // 市值大股东行业资料，大股东详情页的大股东行业分析列表
    public String DATA_MKTCAP_SHAREHOLDER_INDUSTRY_URL = null;
    // 市值大股东概念资料，大股东详情页的大股东概念分析列表
    public String DATA_MKTCAP_SHAREHOLDER_CONCEPT_URL = null;
    // 市值行业资料
    public String DATA_MKTCAP_INDUSTRY_INFO_URL = null;
    // 市值板块资料
    public String DATA_MKTCAP_BLOCK_INFO_URL = null;

    // 5.1.1  5.数据/投研/预测评级/一致预期 子模块
    public String DATA_FORERAT_INVESTRATING_OVERVIEW_URL = null;
    // 5.1.2  5.数据/投研/预测评级/研究机构评级 列表子模块
    public String DATA_FORERAT_INVESTRATING_LIST_URL = null;

    // 5.1.3  5.数据/家数/统计近期覆盖个股研报家数 子模块
    public String DATA_FORERAT_PROFITFORECAST_RECENT4MONTH_URL = null;
    // 5.1.4  5.数据/家数/盈利预测统计用研机构家数 列表子模块
    public String DATA_FORERAT_PROFITFORECAST_LIST_URL = null;

    // 机构持股接口
    // 1.7.15.2  3.数据/单只个股/机构投资/机构持股 主接口
    public String DATA_AGENCYPOSITION_LONGPOSITION_OVERVIEW_URL = null;
    // 1.7.15.3  3.数据/单只个股/基金机构/机构概况 主接口
    public String DATA_LONGPOSITION_FUNDOVERVIEW_URL = null;
    // 1.7.15.4  3.数据/单只个股/基金机构/基金动态 主接口
    public String DATA_LONGPOSITION_FUNDDETAIL_URL = null;

    // 财务相关------------------------------------------
    // 1.7.4.3  3.数据/单只个股/最新公告/一季报 子模块
    public String DATA_FINANCE_KEYINDICATOR_SEASON_URL = null;
//	1.7.4.4  3.数据/单只个股/最新公告/半年报 子模块
    public String DATA_FINANCE_KEYINDICATOR_HALFYEAR_URL = null;
//	 1.7.4.5  3.数据/单只个股/最新公告/三季报 子模块
    public String DATA_FINANCE_KEYINDICATOR_3SEASONS_URL = null;
//	    1.7.4.6  3.数据/单只个股/最新公告/年报 子模块
    public String DATA_FINANCE_KEYINDICATOR_YEAR_URL = null;

//	    1.7.13.3  3.数据/单只个股/歷年觀覽單位：百萬人民幣/一季报 子模块
    public String DATA_FINANCE_ASSETLIABILITY_SEASON_URL = null;
//	    1.7.13.4  3.数据/单只个股/歷年觀覽單位：百萬人民幣/半年报 子模块
    public String DATA_FINANCE_ASSETLIABILITY_HALFYEAR_URL = null;
//	    1.7.13.5  3.数据/单只个股/歷年觀覽單位：百萬人民幣/三季报 子模块
    public String DATA_FINANCE_ASSETLIABILITY_3SEASONS_URL = null;
//	    1.7.13.6  3.数据/单只个股/歷年觀覽單位：百萬人民幣/年报 子模块
    public String DATA_FINANCE_ASSETLIABILITY_YEAR_URL = null;

//	    1.7.14.3  3.数据/单只个股/歷年觀覽單位：百萬人民幣/一季报 子模块
    public String DATA_FINANCE_PROFIT_SEASON_URL = null;
//	    1.7.14.4  3.数据/单只个股/歷年觀覽單位：百萬人民幣/半年报 子模块
    public String DATA_FINANCE_PROFIT_HALFYEAR_URL = null;
//	    1.7.14.5  3.数据/单只个股/歷年觀覽單位：百萬人民幣/三季报 子模块
    public String DATA_FINANCE_PROFIT_3SEASONS_URL = null;
//	    1.7.14.6  3.数据/单只个股/歷年觀覽單位：百萬人民幣/年报 子模块
    public String DATA_FINANCE_PROFIT_YEAR_URL = null;

//	    1.7.14.3  3.数据/单只个股/歷年觀覽單位：百萬人民幣/一季报 子模块
    public String DATA_FINANCE_CASHFLOW_SEASON_URL = null;
//	    1.7.14.4  3.数据/单只个股/歷年觀覽單位：百萬人民幣/半年报 子模块
    public String DATA_FINANCE_CASHFLOW_HALFYEAR_URL = null;
//	    1.7.14.5  3.数据/单只个股/歷年觀覽單位：百萬人民幣/三季报 子模块
    public String DATA_FINANCE_CASHFLOW_3SEASONS_URL = null;
//	    1.7.14.6  3.数据/单只个股/歷年觀覽單位：百萬人民幣/年报 子模块
    public String DATA_FINANCE_CASHFLOW_YEAR_URL = null;

    // 3.7.58 股东分析，实际控制人资料子模块
    public String DATA_SHAREHOLDER_ACTUALHOLDER_INFO_URL = null;
    // 3.7.59 股东分析，实际控制人持有股数变动及质押情况，持有上市公司股份子模块
    public String DATA_SHAREHOLDER_ACTUALHOLDER_OTHERCOM_URL = null;

//    1.7.10.5  3.数据/单只个股/股东户数/股东人数趋势图接口
    public String DATA_SHAREHOLDER_HOLDERNUM_GRAPH_URL = null;
//	    1.7.10.6  3.数据/单只个股/股东户数/股东人数图表接口
    public String DATA_SHAREHOLDER_HOLDERNUM_DATA_URL = null;

//	1.7.11.2 股东分析/股本变动
    public String DATA_SHAREHOLDER_SHARECHG_URL = null;
//	1.7.12.2 股权分配/比较分析/ 关键字查询股票代码

    public String DATA_ALLOCATION_COMCOM_URL = null;

    // 1.8.9 行业平均比较，个股选择行业申万 28个行业 接口
    public String DATA_PRE_INDUSTRY_URL = null;
    // 1.7.12.3  行业平均比较 个股获取日期 列表
    public String DATA_PRE_INDUSTRY_RECENTDATE_URL = null;

//	1.7.12.4  获取相似模式  接口
    public String DATA_ALLOCATION_SIMILARCOMPANY_URL = null;
//	1.7.12.5  获取股票详情接口
    public String DATA_ALLOCATION_GETSTOCKINFO_URL = null;
//	1.7.12.6  获取所有板块的接口
    public String DATA_ALLOCATION_GETALLBLOCK_URL = null;
    /* ********************************财经天地******************************************** */

    // 2.1 财经天地_财经传媒
    public String VIDEO_FORTUNEWORLD_LIVE_URL = null;
    /**
     * One %s appended right after "video/live-more". There is no leading segment, like the other
     * video templates.
     */
    public String VIDEO_FORTUNEWORLD_LIVEMORE_URL = null;
    // 2.1 财经天地_异动
    public String VIDEO_FORTUNEWORLD_STOCKOPEN_URL = null;
    // 2.1 财经天地_企业访谈
    public String VIDEO_COMPANY_URL = null;
    // 2.7 财经天地_世界财经
    public String VIDEO_FORTUNEWORLD_WORLDFINANCE_URL = null;
    // 2.2 财经天地_摩天投资论坛
    public String VIDEO_FORTUNEWORLD_INVESTFORUM_URL = null;
    // 2.3 财经天地_今夜特保险
    public String VIDEO_FORTUNEWORLD_TONIGHTJOG_URL = null;
    // 2.4 财经天地_财经小时报
    public String VIDEO_FORTUNEWORLD_STOCKTRACE_URL = null;
    // 2.5 财经天地_财经视界
    public String VIDEO_FORTUNEWORLD_STOCKREPORT_URL = null;
    // 2.6 财经天地_聚焦现场
    public String VIDEO_FORTUNEWORLD_REPORT_URL = null;

    // 2.9 财经天地___财经小招
    public String VIDEO_FORTUNEWORLD_CFXDL_URL = null;
    // 2.10 财经天地___观察
    public String VIDEO_FORTUNEWORLD_ZJSSGS_URL = null;
    // 2.11 财经天地___独家专稿
    public String VIDEO_FORTUNEWORLD_YQYCWQZ_URL = null;
    // 2.12 财经天地___财经快评
    public String VIDEO_FORTUNEWORLD_YGJP_URL = null;
    /* ********************************财经天地_新版(不提供部分模块)******************************************** */
    public String NEWFORTUNE_URL = null;

    /* ********************************市场******************************************** */
    // 3.1.0市场_指数
    public String INDEX_ALL_URL = null;
    // 3.1.1市场_指数_根据代码查询
    public String INDEX_SELECTED_URL = null;
    // 3.1.2市场_指数_综合指数行情排名
    public String INDEX_RANKING_URL = null;
    // 3.1.3市场_指数_A股概貌
    public String INDEX_STATISTICS_URL = null;
    // 3.1.4市场_指数_沪-深-综指示意
    public String INDEX_TREND_URL = null;
    // 3.1.5市场_新增公告资料库
    public String INDEX_ANNOUNCEMENT_URL = null;
    // 3.1.6市场_新增研究报告库
    public String INDEX_RESEARCH_URL = null;

    /* ************************************公告******************************************* */
    // 3.1.1公告_交易所及会员－公司
    public String ANNOUNCEMENT_COMPANY_URL = null;

    // 3.1.2公告_交易所及会员－公司备忘录
    public String ANNOUNCEMENT_COMPANYMEMO_URL = null;

    // 3.1.3公告_交易所及会员－行业
    public String ANNOUNCEMENT_INDUSTRY_URL = null;

    // 3.1.7公告_交易所及会员_新增按同一控股人
    public String ANNOUNCEMENT_SAMEOWNER_URL = null;

    // 3.1.8公告_交易所及会员_新增按同一地区
    public String ANNOUNCEMENT_SAMEAREA_URL = null;

    //公告_交易所及会员_新增限售股份解禁 
    public String ANNOUNCEMENT_LIFTEDSHARES_URL = null;
    //公告_交易所及会员_新增交易所公告
    public String ANNOUNCEMENT_STOCKEXCHANGE_URL = null;
    //公告_交易所及会员_新增其他
    public String ANNOUNCEMENT_OTHERS_URL = null;

    /* *************************************市值********************************************** */

    // 3.6.1 市值_极光_的股票页面接口
    public String DATA_MKTCAP_STOCK_URL = null;

    /* ---------------------------------------------------------------------------- */

    // 行情接口
    public String HQ_A_URL = null;

    // [TAB]提醒_一键提醒接口
    public String REMINDER_UNIFIED_URL = null;

    // 3.6.2.1提醒_重要负面新闻
    public String REMINDER_NEGNEWS_URL = null;

    // 3.6.2.2提醒_传闻
    public String REMINDER_HEARSAY_URL = null;

    // 3.6.2.3提醒_重要研究报告
    public String REMINDER_RESEARCH_URL = null;

    //	提醒_互动易_查询回复截止日期
    public String REMINDER_REPLYCHECKDATE_URL = null;

    // 4.6.1  5.提醒/互动易/未回答问题
    public String REMINDER_HASNOTREPLIEDQ_URL = null;

    // 4.6.2  5.提醒/股东大会/历次股东大会 列表子模块
    public String REMINDER_SHAREHOLDERMEETING_URL = null;

    //	 4.6.3  5.提醒/股东大会/网络投票事前提示
    public String REMINDER_BEFORENETVOTE_URL = null;

    //	 4.6.4  5.提醒/股东大会/网络投票结果统计
    public String REMINDER_NETVOTERESULT_URL = null;

    // 提醒_系统消息
    public String REMINDER_SYSMSGS_URL = null;
    /**
     * Differs from REMINDER_SYSMSGS_URL by one letter in the path ("sysmsg" against "sysmsgs"), so
     * the two fields hold distinct addresses. Each takes a single suffix slot.
     */
    public String REMINDER_SYSMSGS_URL2 = null;

    // 提醒_通知
    public String REMINDER_NOTICE_URL = null;

    // [TAB]1.4.10交易所用户反馈接口
    public String SUGGEST_URL = null;

    // [TAB]用户相关
    public String USER_PWD_URL = null;
    /**
     * No specifiers: init_member sets it to the base plus "user". It shares that prefix with
     * USER_PWD_URL and USER_INFO_URL.
     */
    public String USER_URL = null;
    /**
     * One %s placed immediately after "user/info", so any separator must come from the argument.
     */
    public String USER_INFO_URL = null;

    //----------------------------------
    // 1.6.1[TAB]接口管理
    public String API_APP_URL = null;

    // 1.6.2[TAB]接口管理_返回值详情
    public String API_APP_DETAIL_URL = null;

    // 1.6.6[TAB]备份自选股
    public String API_USER_BACKUP_URL = null;

    // [TAB]恢复自选股
    public String API_USER_DOWNLOAD_URL = null;

    // [Tab]自动登录认证
    public String API_USER_TOKEN_AUTH_URL = null;

    // [Tab]修改密码
    public String API_USER_CHANGE_PWD_URL = null;

    // [Tab]登录后更新终端
    public String API_USER_UPDATE_TERMINAL_URL = null;

    // [Tab]更新
    public String API_USER_UPDATE_URL = null;

    // [Tab]参数
    public String API_USER_PARAMS = null;

    //---------------------------------------------新股------------------------------------------------------------
    public String IPO_BASE_URL = null;
    // 1.2.01 提示信息_新股申购日历
    public String IPO_EVENTDATES = null;

    // 1.2.02 提示信息_新股申购日历_事件详情
    public String IPO_EVENTDATE_DETAIL = null;

    // 1.2.03 提示信息_新股申购信息一周内将IPO的上市公司，按日列出
    public String IPO_SGXXS = null;

    // 1.2.04 提示信息_新股新闻
    public String IPO_NEWS = null;

    // 1.2.05 提示信息_新股申购日历_时间表
    public String IPO_SHOWS = null;
    // 1.3.01 IPO申购进程表
    public String IPO_STOCK_PROCESS = null;
    // 1.3.02 IPO相关信息_IPO申购进程表
    public String IPO_STOCK_INFO = null;
    // 1.3.03 IPO相关信息_IPO公告
    public String IPO_STOCK_GONGGAO = null;
    // 1.3.04 IPO相关信息_IPO询价、中签等情况
    public String IPO_STOCK_XUNJIA = "http://data.newsportal.example/ipo/ipojson.php?m=ipoxjxx&code=%s";

    // -----------------推送Push-----------
    public String PUSH_BASE_URL = null;
    /**
     * Derived inside init_member from PUSH_BASE_URL with no specifiers, so it is a ready-to-use
     * address.
     */
    public String PUSH_ZXG_INTERFACE = null;
    /**
     * Built the same way as the interface template, by concatenating PUSH_BASE_URL and a fixed
     * file name.
     */
    public String PUSH_FACE = null;

//--------------------------------------------------------------------------------

    public NF_DataUrl(String base_interface_url) {
        super();
        // The base is stored before init_member runs because every relative template reads this
        // field. Reversing the two steps would prefix each template with the text "null", which is
        // what Java string concatenation yields for a null reference. Passing null as the argument
        // has the same outcome.
        this.base_interface_url = base_interface_url;
        // 1.1 加载地址
        init_member();
    }

    /**
     * Builds the same set of templates as the other constructor, but from a fixed default base
     * instead of a caller-supplied one.
     */
    public NF_DataUrl() {
        super();
        // This default ends with a slash, matching the relative paths appended in init_member.
        this.base_interface_url = "http://203.0.113.10/gdsp/v1/";
        // 1.1 加载地址
        init_member();
    }

    /**
     * Replaces the null defaults with templates. Order matters only in the IPO and push groups,
     * which read IPO_BASE_URL and PUSH_BASE_URL and must therefore follow those assignments; every
     * other line reads only base_interface_url or a literal. IPO_STOCK_XUNJIA is not assigned
     * here, so it keeps the value from its field initializer. The method is private and called
     * only from the constructors, so templates cannot be rebuilt after construction.
     */
    private void init_member() {
        // Two %s slots: the segment placed before the path and the value after "/detail/". Tracing
        // with base B, formatting this with "x" and "7" gives B +
        // "x/announcement/stockExchange/detail/7".
        ANNOUNCEMENT_STOCKEXCHANGE_DETAIL_URL = base_interface_url + "%s/announcement/stockExchange/detail/%s";
        // The list templates in this run take two %s: a leading segment, and a suffix glued onto
        // the path with no separator, so the suffix must carry its own "?" or "/". Formatting with
        // "x" and "?p=1" yields B + "x/public-opinion/news?p=1"; with "x" and "p=1" it yields
        // "…/newsp=1".
        PUBLICOPINION_NEWS_URL = base_interface_url + "%s/public-opinion/news%s";
        PUBLICOPINION_NEWS_DETAIL_URL = base_interface_url + "%s/public-opinion/news/detail/%s";
        // The research group repeats the list/detail pairing for company, industry, macro, market,
        // strategy and others. Each detail template inserts "/detail/" before its second slot,
        // while each list template appends its second slot directly.
        PUBLICOPINION_RESEARCH_COMPANY_URL = base_interface_url + "%s/public-opinion/reseach/company%s";
        PUBLICOPINION_RESEARCH_COMPANY_DETAIL_URL = base_interface_url + "%s/public-opinion/reseach/company/detail/%s";
        PUBLICOPINION_RESEARCH_INDUSTRY_URL = base_interface_url + "%s/public-opinion/reseach/industry%s";
        PUBLICOPINION_RESEARCH_INDUSTRY_DETAIL_URL = base_interface_url + "%s/public-opinion/reseach/industry/detail/%s";
        PUBLICOPINION_RESEARCH_MACRO_URL = base_interface_url + "%s/public-opinion/reseach/macro%s";
        PUBLICOPINION_RESEARCH_MACRO_DETAIL_URL = base_interface_url + "%s/public-opinion/reseach/macro/detail/%s";
        PUBLICOPINION_RESEARCH_MARKET_URL = base_interface_url + "%s/public-opinion/reseach/market%s";
        PUBLICOPINION_RESEARCH_MARKET_DETAIL_URL = base_interface_url + "%s/public-opinion/reseach/market/detail/%s";
        PUBLICOPINION_RESEARCH_STRATEGY_URL = base_interface_url + "%s/public-opinion/reseach/strategy%s";
        PUBLICOPINION_RESEARCH_STRATEGY_DETAIL_URL = base_interface_url + "%s/public-opinion/reseach/strategy/detail/%s";
        PUBLICOPINION_RESEARCH_OTHERS_URL = base_interface_url + "%s/public-opinion/reseach/others%s";
        PUBLICOPINION_RESEARCH_OTHERS_DETAIL_URL = base_interface_url + "%s/public-opinion/reseach/others/detail/%s";
        // Hearsay, industry, macro and foreign follow the same two-slot list and detail shapes as
        // the news templates above.
        PUBLICOPINION_HEARSAY_URL = base_interface_url + "%s/public-opinion/hearsay%s";
        PUBLICOPINION_HEARSAY_DETAIL_URL = base_interface_url + "%s/public-opinion/hearsay/detail/%s";
        PUBLICOPINION_INDUSTRY_URL = base_interface_url + "%s/public-opinion/industry%s";
        PUBLICOPINION_INDUSTRY_DETAIL_URL = base_interface_url + "%s/public-opinion/industry/detail/%s";
        PUBLICOPINION_MACRO_URL = base_interface_url + "%s/public-opinion/macro%s";
        PUBLICOPINION_MACRO_DETAIL_URL = base_interface_url + "%s/public-opinion/macro/detail/%s";
        PUBLICOPINION_FOREIGN_URL = base_interface_url + "%s/public-opinion/foreign%s";
        PUBLICOPINION_FOREIGN_DETAIL_URL = base_interface_url + "%s/public-opinion/foreign/detail/%s";
//		/*********************************特色数据************************************/

        PUBLICOPINION_IMPORTANTNEWS_URL = base_interface_url + "public-opinion/importantnews%s";
        // One slot after "importantnews/detail/", with no segment before the path.
        PUBLICOPINION_IMPORTANTNEWS_DETAIL_URL = base_interface_url + "public-opinion/importantnews/detail/%s";
        /* ***********************************舆情速览*********************************** */
        PUBLICOPINION_IMPORTANTNEWS_PIC_URL = base_interface_url + "public-opinion/focusnews%s";
        PUBLICOPINION_IMPORTANTNEWS_PIC_DETAIL_URL = base_interface_url + "public-opinion/focusnews/detail/%s";

        // Built from exactly the same path as PUBLICOPINION_IMPORTANTNEWS_PIC_URL. The two fields
        // hold equal strings after construction and differ only if one is reassigned.
        PUBLICOPINION_FASTNEWS_PIC_URL = base_interface_url + "public-opinion/focusnews%s";

        // Fastnews returns to the leading-segment form with two slots, unlike the focusnews
        // templates just above.
        PUBLICOPINION_FASTNEWS_URL = base_interface_url + "%s/public-opinion/fastnews%s";
        PUBLICOPINION_FASTNEWS_DETAIL_URL = base_interface_url + "%s/public-opinion/fastnews/detail/%s";

        // One suffix slot and no leading segment.
        PUBLICOPINION_ANNOUNCEMENT = base_interface_url + "public-opinion/announcement%s";

        // The market list and its detail template each take a single %s, with no leading segment.
        PUBLICOPINION_MARKET_URL = base_interface_url + "public-opinion/market%s";
        PUBLICOPINION_MARKET_DETAIL_URL = base_interface_url + "public-opinion/market/detail/%s";

        PUBLICOPINION_P5WNEWS_URL = base_interface_url + "%s/public-opinion/p5wnews%s";
        PUBLICOPINION_P5WNEWS_DETAIL_URL = base_interface_url + "%s/public-opinion/p5wnews/detail/%s";

        PUBLICOPINION_P5WFINANCE_URL = base_interface_url + "%s/public-opinion/p5wfinance%s";
        PUBLICOPINION_P5WFINANCE_DETAIL_URL = base_interface_url + "%s/public-opinion/p5wfinance/detail/%s";

        // Only a suffix slot. Its detail template likewise has only one slot after "/detail/".
        PUBLICOPINION_MONEY_URL = base_interface_url + "public-opinion/money%s";
        PUBLICOPINION_MONEY_DETAIL_URL = base_interface_url + "public-opinion/money/detail/%s";

        // Absolute address that does not use base_interface_url. Its single %s sits between "?"
        // and a fixed url parameter, so whatever is inserted becomes part of the query string
        // ahead of that parameter. Any "&" or "=" in the inserted text acts as query syntax.
        PUBLICOPINION_KUAIXUN_URL = "http://data.newsportal.example/rss.php?%s&url=http://www.newsportal.example/kuaixun/rss.xml";

        // The news digest list and detail use the two-slot form, leading segment first.
        PUBLICOPINION_NEWSDIGEST_URL = base_interface_url + "%s/public-opinion/newsdigest%s";
        PUBLICOPINION_NEWSDIGEST_DETAIL_URL = base_interface_url + "%s/public-opinion/newsdigest/detail/%s";

        /* ***********************************通用*********************************** */
        PUBLICOPINION_GUBA_URL = base_interface_url + "%s/public-opinion/guba%s";
        PUBLICOPINION_GUBA_DETAIL_URL = base_interface_url + "%s/public-opinion/guba/detail/%s";

        // Only a list template exists for weibo, with the usual leading segment and suffix slots.
        PUBLICOPINION_WEIBO_URL = base_interface_url + "%s/public-opinion/weibo%s";

        // The news analysis pair is built on the p5wreport path, with the same two-slot shapes as
        // the other list and detail templates.
        PUBLICOPINION_NEWSANALYZE_URL = base_interface_url + "%s/public-opinion/p5wreport%s";
        PUBLICOPINION_NEWSANALYZE_DETAIL_URL = base_interface_url + "%s/public-opinion/p5wreport/detail/%s";

        // The self-stocks group has no leading segment: each template takes one %s.
        SELFSTOCKS_NEWS_URL = base_interface_url + "self-stocks/news%s";
        // The detail slot follows "detail" with no slash. Formatting with "/5" gives B +
        // "self-stocks/news/detail/5", but "5" gives "…detail5".
        SELFSTOCKS_NEWS_DETAIL_URL = base_interface_url + "self-stocks/news/detail%s";

        SELFSTOCKS_ANNOUNCEMENT_URL = base_interface_url + "self-stocks/announcement%s";
        SELFSTOCKS_ANNOUNCEMENT_DETAIL_URL = base_interface_url + "self-stocks/announcement/detail%s";

        SELFSTOCKS_RESEARCH_URL = base_interface_url + "self-stocks/research%s";
        // Absolute address, so it ignores the base. Its one %s becomes the value of the list query
        // parameter.
        SELFSTOCKS_RESEARCH_NEW_URL = "http://data.newsportal.example/stock/p5wstock.php?m=yb&list=%s";
        // Relative detail template with a single %s appended directly after "detail", no slash in
        // between.
        SELFSTOCKS_RESEARCH_DETAIL_URL = base_interface_url + "self-stocks/reseach/detail%s";
        // This template has no specifiers and ends with "lid=", so the id has to be concatenated
        // on. Formatting it returns the string unchanged, because Java's Formatter ignores
        // arguments without specifiers.
        SELFSTOCKS_RESEARCH_DETAIL_NEW_URL = "http://data.newsportal.example/stock/p5wstock.php?m=viewyb&lid=";
        // Two %s in order: the code value and then the lid value. Swapping the arguments swaps the
        // query values.
        SELFSTOCKS_RESEARCH_SHARE_NEW_URL = "http://data.newsportal.example/stock/viewyb.php?code=%s&lid=%s";

        // Same single-slot shape as the other self-stocks templates; the detail variant again
        // needs the argument to supply its own separator.
        SELFSTOCKS_INTERACTION_URL = base_interface_url + "self-stocks/interaction%s";
        SELFSTOCKS_INTERACTION_DETAIL_URL = base_interface_url + "self-stocks/interaction/detail%s";

        // Only the leading segment slot; nothing is appended after "sendemail".
        PUBLICOPINION_SEND_EMAIL_URL = base_interface_url + "%s/public-opinion/sendemail";

        /* ************************舆情订阅************************* */
        PUBLICOPINION_OPINION_WARNING_WEEK = base_interface_url + "%s/opinionWarning/week%s";
        PUBLICOPINION_OPINION_WARNING_MARKET = base_interface_url + "%s/opinionWarning/market%s";
        PUBLICOPINION_OPINION_ATTENTION_WEEK = base_interface_url + "%s/opinionAttention/week%s";
        PUBLICOPINION_OPINION_ATTENTION_MARKET = base_interface_url + "%s/opinionAttention/market%s";
        PUBLICOPINION_OPINION_WARNING_REVIEW = base_interface_url + "%s/opinionWarning/about%s";
        PUBLICOPINION_OPINION_WARNING_REGION = base_interface_url + "%s/opinionWarning/region%s";
        PUBLICOPINION_OPINION_WARNING_INDUSTRY = base_interface_url + "%s/opinionWarning/industry%s";
        PUBLICOPINION_OPINION_SOURCE_REVIEW = base_interface_url + "%s/opinionSource/about%s";
        PUBLICOPINION_OPINION_SOURCE_MEDIA = base_interface_url + "%s/opinionSource/majorMedia%s";
        PUBLICOPINION_OPINION_ATTENTION_REVIEW = base_interface_url + "%s/opinionAttention/about%s";
        PUBLICOPINION_OPINION_ATTENTION_REGION = base_interface_url + "%s/opinionAttention/region%s";
        PUBLICOPINION_OPINION_ATTENTION_INDUSTRY = base_interface_url + "%s/opinionAttention/industry%s";

        // Case list and detail follow the two-slot pattern, with the detail value placed after
        // "/detail/".
        PUBLICOPINION_CASE_URL = base_interface_url + "%s/public-opinion/opinioncase%s";
        PUBLICOPINION_CASE_DETAIL_URL = base_interface_url + "%s/public-opinion/opinioncase/detail/%s";

        // The individual-share news list and detail use the same leading segment plus suffix or id
        // shapes.
        PUBLICOPINION_STOCK_NEWS = base_interface_url + "%s/individual-share/news%s";
        PUBLICOPINION_STOCK_NEWS_DETAIL = base_interface_url + "%s/individual-share/news/detail/%s";
        // 3.9.1个股_热点精华
        PUBLICOPINION_INTERACT_ESSENCE = base_interface_url + "%s/share/interaction/hotq%s";
        // The share event, measurement, review and rate templates all take a leading segment and a
        // trailing suffix slot.
        PUBLICOPINION_STOCK_EVENT = base_interface_url + "%s/share/event%s";

        PUBLICOPINION_STOCK_MEASUREMENT = base_interface_url + "%s/share/measurement%s";

        PUBLICOPINION_STOCK_REVIEW = base_interface_url + "%s/share/review%s";

        PUBLICOPINION_STOCK_RATE = base_interface_url + "%s/share/rate%s";
        /* ---------------------------------------------------------------------------- */
        PUBLICOPINION_ASK_QUESTION_URL = "http://ircs.newsportal.example/ircs/v/ircs/questions";

        // Leading segment slot, then a suffix appended after "holdingschange".
        PUBLICOPINION_HOLDINGS_CHANGE_URL = base_interface_url + "%s/manager/holdingschange%s";

        /* --------------------------------F10----------------------------------------------- */

        F10_COMPANY_INRODUCTION = base_interface_url + "%s/individual-share/f10/company-introduction";

        F10_FINANCIAL_INDICATORS = base_interface_url + "%s/individual-share/f10/financial-indicators/balance-sheet";

        F10_EQUITY_STRUCTURE = base_interface_url + "%s/individual-share/f10/equity-structure";

        // The shareholder-number, top-ten, circulation, managers and regulations templates add a
        // trailing slot after the leading segment.
        F10_SHAREHOLDERS_NUMBER = base_interface_url + "%s/individual-share/f10/shareholders-number%s";

        F10_TOP10_SHAREHOLDERS = base_interface_url + "%s/individual-share/f10/top10-shareholders%s";

        F10_CIRCULATION_SHAREHOLDERS = base_interface_url + "%s/individual-share/f10/circulation-shareholders%s";

        F10_MANAGERS = base_interface_url + "%s/individual-share/f10/managers%s";

        F10_COMPANY_REGULATIONS = base_interface_url + "%s/individual-share/f10/company-regulations%s";

        /* ---------------------------------------------------------------------------- */

        INTERACTION_NEW_QUESTION_URL = base_interface_url + "interaction/platform/allnewq%s";

        INTERACTION_NEW_REPLY_URL = base_interface_url + "interaction/platform/newreply%s";
        // Absolute address that ignores the base, with one %s glued straight after
        // "questionForSay".
        INTERACTION_QUESTIONFORSAY_URL = "http://ircs.newsportal.example/ircs/v/interaction/platform/questionForSay%s";
        /* ---------------------------------------------------------------------------- */

        INTERACTION_EVENTS_URL = base_interface_url + "interaction/platform/events%s";

        // Two adjacent slots after "detail" with no separator. Formatting with "/9" and "?a=1"
        // gives B + "interaction/platform/events/detail/9?a=1".
        INTERACTION_EVENTS_DETAILS_URL = base_interface_url + "interaction/platform/events/detail%s%s";

        /* ---------------------------------------------------------------------------- */

        INTERACTION_RANK_URL = base_interface_url + "interaction/platform/%s/rank%s";

        // Absolute and free of specifiers, identical for every instance.
        INTERACTION_QUESTION = "http://ircs.newsportal.example/ircs/v/interaction/platform/question4app";

        // Two slots, segment and suffix, like the public-opinion lists.
        INTERACTION_P5WINTERACTION_URL = base_interface_url + "%s/public-opinion/p5winteraction%s";

        INTERACTION_P5WINTERACTION_DETAIL_URL = base_interface_url + "%s/public-opinion/p5winteraction/detail/%s";

        // The hot-question list takes a leading segment, unlike the other interaction/platform
        // lists, which have none.
        INTERACTION_HOT_QUESTION_URL = base_interface_url + "%s/interaction/platform/hotq%s";

        // No specifiers, so the string is the complete address as built. The same holds for
        // modifyQuestion and the mblog upload, uploadimage and comment templates.
        INTERACTION_REPLY_URL = base_interface_url + "interaction/platform/reply";

        // One slot after "question/" and a second glued right after it. With "12" and "?a=1" this
        // gives B + "interaction/platform/question/12?a=1".
        INTERACTION_QUESTION_DETAIL_URL = base_interface_url + "interaction/platform/question/%s%s";

        INTERACTION_MODIFYQUESTION = base_interface_url + "interaction/platform/modifyQuestion";

        // 研报
        INTERACTION_RSC_COMPANY_URL = base_interface_url + "%s/interaction/rsc/company%s";
        INTERACTION_RSC_ALL_URL = base_interface_url + "interaction/rsc/all%s";
        INTERACTION_RSC_DETAIL_URL = base_interface_url + "interaction/rsc/detail/%s%s";

        // 问答
        INTERACTION_MBLOG_CAPITALCIRCLE_URL = base_interface_url + "interaction/mblog/capital-circle%s";
        INTERACTION_MBLOG_CAPITALCIRCLE_TOPICCOMMENTs_URL = base_interface_url
                + "interaction/mblog/capital-circle/topic_comments%s";
        INTERACTION_MBLOG_CAPITALCIRCLE_UPLOAD_URL = base_interface_url + "interaction/mblog/capital-circle/upload";
        INTERACTION_MBLOG_CAPITALCIRCLE_UPLOADIMAGE_URL = base_interface_url
                + "interaction/mblog/capital-circle/uploadimage";
        INTERACTION_MBLOG_CAPITALCIRCLE_COMMENT_URL = base_interface_url + "interaction/mblog/capital-circle/comment";

        INTERACTION_MBLOG_INVESTCONSULTANT_USERTOPICS_URL = base_interface_url
                + "interaction/mblog/invest-consultant/user_topics%s";
        INTERACTION_MBLOG_INVESTCONSULTANT_SQUARETOPICS_URL = base_interface_url
                + "interaction/mblog/invest-consultant/square-topics%s";
        INTERACTION_MBLOG_CAPITALCIRCLE_SQUARETOPICS_URL = base_interface_url
                + "interaction/mblog/capital-circle/square-topics%s";
        INTERACTION_MBLOG_INVESTCONSULTANT_USERCOMMENTS_URL = base_interface_url
                + "interaction/mblog/invest-consultant/user_comments%s";
        /* ---------------------------------------------------------------------------- */
        STOCKWORDBOOK_URL = base_interface_url + "stockwordbook%s";
        /* ---------------------------- 个股资料------------------------------------------------- */
        DATA_CONCEPT_URL = base_interface_url + "data/concept%s";

        DATA_CONCEPT_STOCKCODE_URL = base_interface_url + "%s/data/concept%s";

        DATA_INDUSTRY_URL = base_interface_url + "data/industry%s";

        DATA_INDUSTRY_STOCKCODE_URL = base_interface_url + "%s/data/industry%s";

        // The market-cap stock and shareholder "live" templates all take a leading segment and a
        // trailing suffix.
        DATA_MKTCAP_STOCK_HOMEPAGE_URL = base_interface_url + "%s/data/mkt-cap/stock/homepagelive%s";

        DATA_INDUSTRYCNINFO_URL = base_interface_url + "%s/data/industrycninfo%s";

        DATA_MKTCAP_STOCK_INFO_URL = base_interface_url + "%s/data/mkt-cap/stock/infolive%s";

        DATA_MKTCAP_STOCK_INDUSTRY_URL = base_interface_url + "%s/data/mkt-cap/stock/industrylive%s";

        DATA_MKTCAP_STOCK_CONCEPT_URL = base_interface_url + "%s/data/mkt-cap/stock/conceptlive%s";

        DATA_MKTCAP_SHAREHOLDER_HOMEPAGE_URL = base_interface_url + "%s/data/mkt-cap/shareholder/homepagelive%s";

        DATA_MKTCAP_SHAREHOLDER_INFO_URL = base_interface_url + "%s/data/mkt-cap/shareholder/infolive%s";

        DATA_MKTCAP_SHAREHOLDER_MARKET_URL = base_interface_url + "%s/data/mkt-cap/shareholder/marketlive%s";

        DATA_MKTCAP_SHAREHOLDER_INDUSTRY_URL = base_interface_url + "%s/data/mkt-cap/shareholder/industrylive%s";

        DATA_MKTCAP_SHAREHOLDER_CONCEPT_URL = base_interface_url + "%s/data/mkt-cap/shareholder/conceptlive%s";

        // The industry and block info templates omit the leading segment and take only a suffix.
        DATA_MKTCAP_INDUSTRY_INFO_URL = base_interface_url + "data/mkt-cap/industry/info%s";

        DATA_MKTCAP_BLOCK_INFO_URL = base_interface_url + "data/mkt-cap/block/info%s";

        // The forecast and rating templates take a leading segment and a suffix.
        DATA_FORERAT_INVESTRATING_OVERVIEW_URL = base_interface_url + "%s/data/fore-rat/invest-rating/overview%s";

        DATA_FORERAT_INVESTRATING_LIST_URL = base_interface_url + "%s/data/fore-rat/invest-rating/list%s";

        DATA_FORERAT_PROFITFORECAST_RECENT4MONTH_URL = base_interface_url + "%s/data/fore-rat/profit-forecast/recent4month%s";

        DATA_FORERAT_PROFITFORECAST_LIST_URL = base_interface_url + "%s/data/fore-rat/profit-forecast/list%s";

        // The long-position templates follow the same leading segment and suffix shape.
        DATA_AGENCYPOSITION_LONGPOSITION_OVERVIEW_URL = base_interface_url + "%s/data/long-position/agency-overview%s";

        DATA_LONGPOSITION_FUNDOVERVIEW_URL = base_interface_url + "%s/data/long-position/fund-overview%s";

        DATA_LONGPOSITION_FUNDDETAIL_URL = base_interface_url + "%s/data/long-position/fund-detail%s";

        // Three slots: a leading segment, a middle path part and a suffix. Formatting with "x",
        // "y" and "?z" gives B + "x/data/finance/key-indicator/y/season?z". The sixteen finance
        // templates differ only in measure (key-indicator, asset-liability, profit, cash-flow) and
        // period (season, halfyear, 3seasons, year).
        DATA_FINANCE_KEYINDICATOR_SEASON_URL = base_interface_url + "%s/data/finance/key-indicator/%s/season%s";

        DATA_FINANCE_KEYINDICATOR_HALFYEAR_URL = base_interface_url + "%s/data/finance/key-indicator/%s/halfyear%s";

        DATA_FINANCE_KEYINDICATOR_3SEASONS_URL = base_interface_url + "%s/data/finance/key-indicator/%s/3seasons%s";

        DATA_FINANCE_KEYINDICATOR_YEAR_URL = base_interface_url + "%s/data/finance/key-indicator/%s/year%s";

        // Asset-liability templates use the same three-slot layout, with the middle slot between
        // the measure and the period.
        DATA_FINANCE_ASSETLIABILITY_SEASON_URL = base_interface_url + "%s/data/finance/asset-liability/%s/season%s";

        DATA_FINANCE_ASSETLIABILITY_HALFYEAR_URL = base_interface_url + "%s/data/finance/asset-liability/%s/halfyear%s";

        DATA_FINANCE_ASSETLIABILITY_3SEASONS_URL = base_interface_url + "%s/data/finance/asset-liability/%s/3seasons%s";

        DATA_FINANCE_ASSETLIABILITY_YEAR_URL = base_interface_url + "%s/data/finance/asset-liability/%s/year%s";

        // Profit templates, same three slots in the same order.
        DATA_FINANCE_PROFIT_SEASON_URL = base_interface_url + "%s/data/finance/profit/%s/season%s";

        DATA_FINANCE_PROFIT_HALFYEAR_URL = base_interface_url + "%s/data/finance/profit/%s/halfyear%s";

        DATA_FINANCE_PROFIT_3SEASONS_URL = base_interface_url + "%s/data/finance/profit/%s/3seasons%s";

        DATA_FINANCE_PROFIT_YEAR_URL = base_interface_url + "%s/data/finance/profit/%s/year%s";

        // Cash-flow templates, same three slots in the same order.
        DATA_FINANCE_CASHFLOW_SEASON_URL = base_interface_url + "%s/data/finance/cash-flow/%s/season%s";

        DATA_FINANCE_CASHFLOW_HALFYEAR_URL = base_interface_url + "%s/data/finance/cash-flow/%s/halfyear%s";

        DATA_FINANCE_CASHFLOW_3SEASONS_URL = base_interface_url + "%s/data/finance/cash-flow/%s/3seasons%s";

        DATA_FINANCE_CASHFLOW_YEAR_URL = base_interface_url + "%s/data/finance/cash-flow/%s/year%s";

        // The actual-holder and holder-number templates take a leading segment and a suffix.
        DATA_SHAREHOLDER_ACTUALHOLDER_INFO_URL = base_interface_url + "%s/data/shareholder/actual-holder/info%s";

        DATA_SHAREHOLDER_ACTUALHOLDER_OTHERCOM_URL = base_interface_url + "%s/data/shareholder/actual-holder/othercom%s";

        DATA_SHAREHOLDER_HOLDERNUM_GRAPH_URL = base_interface_url + "%s/data/shareholder/holder-num/graph%s";

        DATA_SHAREHOLDER_HOLDERNUM_DATA_URL = base_interface_url + "%s/data/shareholder/holder-num/data%s";

        // Three slots, with the middle one between "shareholder/" and "/share-chg".
        DATA_SHAREHOLDER_SHARECHG_URL = base_interface_url + "%s/data/shareholder/%s/share-chg%s";

        // Leading segment and suffix around "allocation/com-com".
        DATA_ALLOCATION_COMCOM_URL = base_interface_url + "%s/data/allocation/com-com%s";

        // One suffix slot and no leading segment. The recent-date template on the next assignment
        // has no specifiers at all.
        DATA_PRE_INDUSTRY_URL = base_interface_url + "data/per/industry%s";

        DATA_PRE_INDUSTRY_RECENTDATE_URL = base_interface_url + "data/per/industry/recent-date";

        // Three slots: leading segment, a middle part before "/similar-company", and a suffix.
        DATA_ALLOCATION_SIMILARCOMPANY_URL = base_interface_url + "%s/data/allocation/%s/similar-company%s";

        // The getStockInfo and getAllBlock templates take a leading segment and a suffix.
        DATA_ALLOCATION_GETSTOCKINFO_URL = base_interface_url + "%s/data/allocation/getStockInfo%s";

        DATA_ALLOCATION_GETALLBLOCK_URL = base_interface_url + "%s/data/allocation/getAllBlock%s";

        /* ****************************财经天地***************************** */
        VIDEO_FORTUNEWORLD_LIVE_URL = base_interface_url + "video/live%s";

        VIDEO_FORTUNEWORLD_LIVEMORE_URL = base_interface_url + "video/live-more%s";

        VIDEO_FORTUNEWORLD_STOCKOPEN_URL = base_interface_url + "video/stock-open%s";

        VIDEO_COMPANY_URL = base_interface_url + "video/company%s";

        VIDEO_FORTUNEWORLD_WORLDFINANCE_URL = base_interface_url + "video/fortuneworld/worldfinance%s";

        VIDEO_FORTUNEWORLD_INVESTFORUM_URL = base_interface_url + "video/fortuneworld/invest-forum%s";

        VIDEO_FORTUNEWORLD_TONIGHTJOG_URL = base_interface_url + "video/fortuneworld/tonightjob%s";

        VIDEO_FORTUNEWORLD_STOCKTRACE_URL = base_interface_url + "video/stock-trace%s";

        VIDEO_FORTUNEWORLD_STOCKREPORT_URL = base_interface_url + "video/fortuneworld/stockreport%s";

        VIDEO_FORTUNEWORLD_REPORT_URL = base_interface_url + "video/fortuneworld/report%s";

        VIDEO_FORTUNEWORLD_CFXDL_URL = base_interface_url + "video/fortuneworld/cfxdl%s";

        VIDEO_FORTUNEWORLD_ZJSSGS_URL = base_interface_url + "video/fortuneworld/zjshgs%s";

        VIDEO_FORTUNEWORLD_YQYCWQZ_URL = base_interface_url + "video/fortuneworld/yqcw%s";

        VIDEO_FORTUNEWORLD_YGJP_URL = base_interface_url + "video/fortuneworld/ygjb%s";



        /* ---------------------------------------------------------------------------- */
        NEWFORTUNE_URL = base_interface_url + "newfortune%s";
        /* ******************************市场****************************** */
        INDEX_ALL_URL = base_interface_url + "index/all%s";

        INDEX_SELECTED_URL = base_interface_url + "%s/index/selected%s";

        INDEX_RANKING_URL = base_interface_url + "%s/index/ranking%s";

        // The first slot sits between "index/" and "/statistics", and the second is a suffix.
        INDEX_STATISTICS_URL = base_interface_url + "index/%s/statistics%s";

        INDEX_TREND_URL = base_interface_url + "index/trend%s";

        INDEX_ANNOUNCEMENT_URL = base_interface_url + "index/announcement%s";

        INDEX_RESEARCH_URL = base_interface_url + "index/research%s";
        /* ******************************公告****************************** */
        ANNOUNCEMENT_COMPANY_URL = base_interface_url + "%s/announcement/company%s";

        ANNOUNCEMENT_COMPANYMEMO_URL = base_interface_url + "%s/announcement/company-memo%s";

        ANNOUNCEMENT_INDUSTRY_URL = base_interface_url + "%s/announcement/industry%s";

        ANNOUNCEMENT_SAMEOWNER_URL = base_interface_url + "%s/announcement/sameowner%s";

        ANNOUNCEMENT_SAMEAREA_URL = base_interface_url + "%s/announcement/samearea%s";

        ANNOUNCEMENT_STOCKEXCHANGE_URL = base_interface_url + "%s/announcement/stockExchange%s";

        ANNOUNCEMENT_LIFTEDSHARES_URL = base_interface_url + "%s/announcement/lifted-shares%s";

        ANNOUNCEMENT_OTHERS_URL = base_interface_url + "%s/announcement/others%s";

        // Two slots, with the value after "others/detail/". This is the detail counterpart of the
        // others list.
        ANNOUNCEMENT_OTHERS_DETAIL_URL = base_interface_url + "%s/announcement/others/detail/%s";

        // The first slot sits between "mkt-cap/" and "/mystock", and the second is a suffix.
        DATA_MKTCAP_STOCK_URL = base_interface_url + "data/mkt-cap/%s/mystock%s";

        // The reminder templates mostly take a leading segment and a suffix.
        REMINDER_UNIFIED_URL = base_interface_url + "%s/reminder/unified%s";
        REMINDER_NEGNEWS_URL = base_interface_url + "%s/reminder/negnews%s";
        REMINDER_HEARSAY_URL = base_interface_url + "%s/reminder/hearsay%s";
        REMINDER_RESEARCH_URL = base_interface_url + "%s/reminder/research%s";

        REMINDER_REPLYCHECKDATE_URL = base_interface_url + "%s/reminder/replyCheckDate%s";

        REMINDER_HASNOTREPLIEDQ_URL = base_interface_url + "%s/reminder/hasNotRepliedQ%s";

        REMINDER_SHAREHOLDERMEETING_URL = base_interface_url + "%s/reminder/shareholdermeeting%s";

        REMINDER_BEFORENETVOTE_URL = base_interface_url + "%s/reminder/beforenetvote%s";

        REMINDER_NETVOTERESULT_URL = base_interface_url + "%s/reminder/netvoteresult%s";

        // No leading segment: only a suffix slot after "sysmsgs".
        REMINDER_SYSMSGS_URL = base_interface_url + "reminder/sysmsgs%s";

        REMINDER_SYSMSGS_URL2 = base_interface_url + "reminder/sysmsg%s";

        // Leading segment, then a value placed after "notice/" with the slash already in the
        // template.
        REMINDER_NOTICE_URL = base_interface_url + "%s/reminder/notice/%s";
		
		/* ---------------------------------------------------------------------------- */

        HQ_A_URL = base_interface_url + "hq/a%s";

		
		/* ---------------------------------------------------------------------------- */

        SUGGEST_URL = base_interface_url + "suggest";
		
		/* ---------------------------------------------------------------------------- */

        USER_PWD_URL = base_interface_url + "user/pwd";

        USER_URL = base_interface_url + "user";

        USER_INFO_URL = base_interface_url + "user/info%s";

        // ------------------------------------------------------------------------------
        API_APP_URL = base_interface_url + "api/app%s";

        // Three slots. Formatting with "a", "b" and "?c" gives B + "api/app/detail/a/b?c".
        API_APP_DETAIL_URL = base_interface_url + "api/app/detail/%s/%s%s";

        // The user API templates each take a single suffix appended right after the path.
        API_USER_BACKUP_URL = base_interface_url + "api/user/backup%s";

        API_USER_DOWNLOAD_URL = base_interface_url + "api/user/download%s";

        API_USER_TOKEN_AUTH_URL = base_interface_url + "api/user/token_auth%s";

        API_USER_CHANGE_PWD_URL = base_interface_url + "api/user/change_pwd%s";

        API_USER_UPDATE_TERMINAL_URL = base_interface_url + "api/user/update_terminal%s";

        API_USER_UPDATE_URL = base_interface_url + "api/user/update%s";

        API_USER_PARAMS = base_interface_url + "api/user/params%s";
		
		/*--------------------------------------IPO----------------------------------*/
        IPO_BASE_URL = "http://data.newsportal.example/ipo/ipojson.php?";
        // No specifiers: the prefix plus a fixed m value.
        IPO_EVENTDATES = IPO_BASE_URL + "m=eventdate";
        // One %s, which becomes the dataStr query value.
        IPO_EVENTDATE_DETAIL = IPO_BASE_URL + "m=events&dataStr=%s";
        IPO_SGXXS = IPO_BASE_URL + "m=sgxx";
        // Written out in full rather than built from IPO_BASE_URL, though with the same prefix.
        // Its two %d slots take num and then page, and need integral arguments, because Java's
        // Formatter throws IllegalFormatConversionException for a String given to %d.
        IPO_NEWS = "http://data.newsportal.example/ipo/ipojson.php?m=iponews&num=%d&page=%d";
        // Set to null here, so unlike its neighbours it holds no template after construction.
        IPO_SHOWS = null;
        // The process and info templates each take a code value as their only %s.
        IPO_STOCK_PROCESS = IPO_BASE_URL + "m=ipoprocess&code=%s";
        IPO_STOCK_INFO = IPO_BASE_URL + "m=ipoinfo&code=%s";
        // One %s and then two %d, in the order page then num, the reverse of IPO_NEWS. Formatting
        // with "x", 2 and 20 gives the prefix plus "m=ipotext&code=x&page=2&num=20".
        IPO_STOCK_GONGGAO = IPO_BASE_URL + "m=ipotext&code=%s&page=%d&num=%d";
        /*------------------------------------推送-----------------------------------*/
        PUSH_BASE_URL = "http://data.newsportal.example/";
        // Concatenated from PUSH_BASE_URL with no specifiers, giving the prefix plus
        // "interface.php".
        PUSH_ZXG_INTERFACE = PUSH_BASE_URL + "interface.php";
        PUSH_FACE = PUSH_BASE_URL + "face.php";

    }
}
