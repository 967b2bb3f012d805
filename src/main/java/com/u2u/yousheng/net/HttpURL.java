/*
 * Collects the server addresses the app calls as constant strings, each joined from a base prefix
 * and a path ending in .do, or a path under /image/mobile/ for images. The host part comes from
 * the system property yousheng.server, read once when the class is first initialized. That
 * property must therefore be set before any constant here is first used, and changing it later has
 * no effect. Every endpoint is built on either BASE_HTTP or BASE_HTTPS, and the two differ only
 * when the property is unset.
 */
package com.u2u.yousheng.net;

/**
 * Holds only static constants, so nothing is created or computed after class initialization.
 */
public class HttpURL
{
	/**
	 * The property value replaces the whole scheme and host, so it must carry its own scheme. A
	 * value ending in a slash would give a doubled slash before image.
	 */
	public static final String imageBefre = System.getProperty("yousheng.server", "http://www.shop.example") + "/image/mobile/";
	/**
	 * Built from imageBefre at class initialization, so it follows the same server value. With the
	 * property unset it is the default host followed by /image/mobile/code/code.png.
	 */
	public static final String imagecode = imageBefre + "code/code.png";


	/**
	 * Public, unlike BASE_HTTPS, so other classes can build further addresses from it directly.
	 */
	public static final String BASE_HTTP = System.getProperty("yousheng.server", "http://www.shop.example") + "/app/mobile/";
	/**
	 * When yousheng.server is set, this base equals BASE_HTTP exactly, because the property value
	 * replaces both defaults including their scheme. Only the unset case yields an https address.
	 */
	private static final String BASE_HTTPS = System.getProperty("yousheng.server", "https://www.shop.example") + "/app/mobile/";

	/**
	 * 获取验证码
	 */
	public static final String getuserverificationcode = BASE_HTTPS + "getuserverificationcode.do";

	/**
	 * Built on BASE_HTTPS like the verification-code call above it; its path is the field name
	 * with .do appended.
	 */
	public static final String getverificationcodeno = BASE_HTTPS + "getverificationcodeno.do";

	/**
	 * 验证验证码
	 */
	public static final String validateverificationcode = BASE_HTTPS + "validateverificationcode.do";

	/**
	 * 修改账号登录自身密码
	 */
	public static final String updateuserpwd = BASE_HTTPS + "updateuserpwd.do";

	/**
	 * 获取个人用户客户信息
	 */
	public static final String getuserinfo = BASE_HTTPS + "getuserinfo.do";

	/**
	 * 修改/添加个人用户客户信息
	 */
	public static final String addorupdateuserinfo = BASE_HTTPS + "addorupdateuserinfo.do";

	/**
	 * 获取默认收货地址
	 */
	public static final String getUserBaseAddress = BASE_HTTPS + "getUserBaseAddress.do";

	/**
	 * 获取版本信息
	 */
	public static final String getversioninfo = BASE_HTTP + "getversioninfo.do";

	/**
	 * 追加+修改用户收货地址信息
	 */
	public static final String saveorupdateadd = BASE_HTTPS + "saveorupdateadd.do";

	/**
	 * 修改收货地址状态
	 */
	public static final String updateaddstate = BASE_HTTPS + "updateaddstate.do";

	/**
	 * 删除客户收货地址
	 */
	public static final String deluseradd = BASE_HTTPS + "deluseradd.do";

	/**
	 * 客户注册
	 */
	public static final String yscreateuser = BASE_HTTPS + "yscreateuser.do";
	/**
	 * 客户登录
	 */
	public static final String userlogin = BASE_HTTPS + "userlogin.do";
	
	
	/**
	 * 更换手机号
	 */
	public static final String updateuserphone = BASE_HTTPS + "updateuserphone.do";
	
	/**
	 * 获取所有客户地址
	 */
	public static final String getuseraddress = BASE_HTTPS + "getuseraddress.do";
	
	
	/**
	 * 获取大分类列表
	 */
	public static final String getcparent = BASE_HTTP + "getcparent.do";
	
	
	/**
	 * 获取用户收藏商品列表
	 */
	public static final String getusercollectprolistbycode = BASE_HTTPS + "getusercollectprolistbycode.do";
	
	
	/**
	 * 删除用户收藏商品
	 */
	public static final String delusercollectbycode = BASE_HTTPS + "delusercollectbycode.do";
	
	
	/**
	 * 添加用户收藏商品
	 */
	public static final String addusercollect = BASE_HTTPS + "addusercollect.do";
	
	/**
	 * 获取一级分类下所有商品
	 */
	public static final String getproductbypcacode = BASE_HTTP + "getproductbypcacode.do";
	
	/**
	 * 获取商品详细信息
	 */
	public static final String getproductdetailbyprocode = BASE_HTTP + "getproductdetailbyprocode.do";
	
	
	/**
	 * 提交用户建议反馈信息
	 */
	public static final String saveusersugges = BASE_HTTPS + "saveusersugges.do";
	
	
	/**
	 * 获得商品面料
	 */
	public static final String getproductfabric = BASE_HTTP + "getproductfabric.do";
	
	
	/**
	 * 计算商品总价
	 */
	public static final String calculatetotalprice = BASE_HTTP + "calculatetotalprice.do";
	
	
	/**
	 * 查询订单评价
	 */
	public static final String checkorderevalution = BASE_HTTPS + "checkorderevalution.do";
	
	/**
	 * 获取未选取的定制时间
	 */
	public static final String getunselecttailortime = BASE_HTTP + "getunselecttailortime.do";
	
	/**
	 * 提交订单
	 */
	public static final String saveorderinfo = BASE_HTTPS + "saveorderinfo.do";
	
	/**
	 * 获取资讯类型
	 */
	public static final String getysinfotypes = BASE_HTTP + "getysinfotypes.do";
	
	/**
	 * 按类型获取资讯
	 */
	public static final String getysinfobytype = BASE_HTTP + "getysinfobytype.do";
	
	/**
	 * Unlike the neighbouring getysinfotypes and getysinfobytype calls on BASE_HTTP, this one uses
	 * BASE_HTTPS.
	 */
	public static final String getysinfopro = BASE_HTTPS + "getysinfopro.do";
	
	/**
	 * 添加资讯文章浏览量
	 */
	public static final String addysinforeadcount = BASE_HTTP + "addysinforeadcount.do";
	
	/**
	 * 添加资讯点赞数
	 */
	public static final String addysinfopointcount = BASE_HTTP + "addysinfopointcount.do";
	
	/**
	 * Uses BASE_HTTPS, while the two count endpoints just above it use BASE_HTTP.
	 */
	public static final String addysinfoemailbox = BASE_HTTPS + "addysinfoemailbox.do";
	
	
	/**
	 * 获取订单信息列表
	 */
	public static final String getorderlistbycode = BASE_HTTPS + "getorderlistbycode.do";
	
	/**
	 * 取消订单
	 */
	public static final String cancleorder = BASE_HTTPS + "cancleorder.do";
	
	/**
	 * 查询已定制时间与规定时间
	 */
	public static final String checktailortime = BASE_HTTPS + "checktailortime.do";
	
	/**
	 * BASE_HTTPS endpoint whose path is the field name followed by .do.
	 */
	public static final String adduserreservation = BASE_HTTPS + "adduserreservation.do";
	
	/**
	 * 收货后更新订单状态
	 */
	public static final String updateorderstateafterget = BASE_HTTPS + "updateorderstateafterget.do";
	
	/**
	 * 获取物流数据
	 */
	public static final String getorderexpressdata = BASE_HTTPS + "getorderexpressdata.do";
	
	/**
	 * 添加商品评价
	 */
	public static final String addproductevaluation = BASE_HTTPS + "addproductevaluation.do";
	
	/**
	 * 新增售后反馈
	 */
	public static final String saveaftersale = BASE_HTTPS + "addaftersalefeed.do";
	
	/**
	 * 获取用户购物车列表
	 */
	public static final String getusercartinfo = BASE_HTTPS + "getusercartinfo.do";
	
	/**
	 * 添加/修改购物车中个数
	 */
	public static final String updateusercartquantity = BASE_HTTPS + "updateusercartquantity.do";
	
	/**
	 * 更新款式选中状态
	 */
	public static final String updateusercartpromessage = BASE_HTTPS + "updateusercartpromessage.do";
	
	/**
	 * 删除购物车中的商品
	 */
	public static final String delusercartproduct = BASE_HTTPS + "delusercartproduct.do";
	
	/**
	 * 添加订单评价
	 */
	public static final String addorderevalution = BASE_HTTPS + "addorderevalution.do";
	
	/**
	 * 获取活动模块标题
	 */
	public static final String getactivitytheme = BASE_HTTP + "getactivitytheme.do";
	
	/**
	 * 获取活动商品
	 */
	public static final String getactivityproduct = BASE_HTTP + "getactivityproduct.do";
	
	/**
	 * On BASE_HTTPS although it sits after two BASE_HTTP activity endpoints; the choice of base
	 * only matters when the property is unset.
	 */
	public static final String getorderrowshow = BASE_HTTPS + "getorderrowshow.do";
	
	/**
	 * 获取支付宝回调参数
	 */
	public static final String getalipaycallbackparam = BASE_HTTPS + "getalipaycallbackparam.do";
	
	/**
	 * 查询商品是否已收藏
	 */
	public static final String checkproductiscollect = BASE_HTTPS + "checkproductiscollect.do";
	
	/**
	 * BASE_HTTPS endpoint whose path matches the field name. This differs from saveaftersale,
	 * whose path is addaftersalefeed.do.
	 */
	public static final String getsharecouponuseruuid = BASE_HTTPS + "getsharecouponuseruuid.do";
	
	/**
	 * 获取用户优惠券信息列表（分享，现金劵ETC..）
	 */
	public static final String getusercouponinformationlist = BASE_HTTPS + "getusercouponinformationlist.do";
	
	/**
	 * 获取用户消息/通知
	 */
	public static final String getallumessage = BASE_HTTPS + "getallumessage.do";
	
	/**
	 * 阅读用户消息
	 */
	public static final String readusermessagebycode = BASE_HTTPS + "readusermessagebycode.do";
	
	/**
	 * BASE_HTTPS endpoint listed with the other message calls, getallumessage and
	 * readusermessagebycode.
	 */
	public static final String delumbycode = BASE_HTTPS + "delumbycode.do";
	
	/**
	 * 上传用户头像
	 */
	public static final String uploaduserhead = BASE_HTTPS + "uploaduserhead.do";
	
	/**
	 * 根据订单id和产品id获取该产品是否评价
	 */
	public static final String checkproducteva = BASE_HTTPS + "checkproducteva.do";
	
	/**
	 * 现场定制页面提交时获取定制时间查出是否已经有同样时间
	 */
	public static final String gototailorfromorder = BASE_HTTPS + "gototailorfromorder.do";
	
	/**
	 * 保存购物车
	 */
	public static final String saveusercart = BASE_HTTPS + "saveusercart.do";
	
	/**
	 * 同步购物车
	 */
	public static final String synchronousuart = BASE_HTTPS + "synchronousuart.do";
	
	/**
	 * 获取所有客户身体数据
	 */
	public static final String getuserbodydata = BASE_HTTPS + "getuserbodydata.do";
	
	/**
	 * 切换身体数据状态
	 */
	public static final String updatebodydatastate = BASE_HTTPS + "updatebodydatastate.do";
	
	/**
	 * 删除客户身体数据
	 */
	public static final String deluserbodydata = BASE_HTTPS + "deluserbodydata.do";
	
	/**
	 * 保存评价商品的图片
	 */
	public static final String saveproevaluationimg = BASE_HTTPS + "saveproevaluationimg.do";
	
	/**
	 * 获取基本数据
	 */
	public static final String getbasedata = BASE_HTTPS + "getbasedata.do";
	
	/**
	 * 第三方账号登陆
	 */
	public static final String useranotherlogin = BASE_HTTPS + "useranotherlogin.do";
	
	/**
	 * 跳转至分享应用页面
	 */
	public static final String gotoshareapppage = BASE_HTTP + "gotoshareapppage.do";
	
	
	/**
	 * 跳转至关于我们页面
	 */
	public static final String toaboutpage = BASE_HTTP + "toaboutpage.do";
	
	
	/**
	 * 跳转至制作流程页面
	 */
	public static final String tocreatepage = BASE_HTTP + "tocreatepage.do";
	
	
	/**
	 * 跳转至定制规则页面
	 */
	public static final String totailorrulepage = BASE_HTTP + "totailorrulepage.do";
	
	
	/**
	 * 跳转至法律声明页面
	 */
	public static final String tolawpage = BASE_HTTP + "tolawpage.do";
	
	
	/**
	 * 跳转至移动终端服务声明页面
	 */
	public static final String toservicewaypage = BASE_HTTP + "toservicewaypage.do";
}
