/*
 * SAX handler that turns a page document into a tree of ComponentCopy nodes and gathers CSS from
 * <style> text and linked local files, plus Lua code from <script>. At document end it builds
 * Component views from that tree on the UI thread and runs the scripts. In ENTIRE mode only
 * elements opened inside <body> become nodes; in PARTLY mode every element except <link>,
 * <script>, <style>, <head> and <content> does. stack_ holds the open nodes so each new node joins
 * the one on top. Static fields such as ENTIRESTACK carry state between parses, so a partial load
 * can reuse CSS saved by the last full load.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.httpconnect.HttpManager;
import com.zalnolia.tools.parserwidgets.ParseWidgets;
import com.zalnolia.tools.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.keplerproject.luajava.LuaState;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class AtomParser extends DefaultHandler{
	//读取节点的状态
		final int START_DOCUMENT = 0;
		final int END_DOCUMENT = 1;
		final int START_TAG = 2;
		final int END_TAG = 3;
		final int TEXT = 4;
		
		int eventType_; //存储节点各类型状态
		int readTextIndex_; //记录内容被读取的次数
		
		protected Activity activity_; //调用该类的Activity上下文环境
		
		/**
		 * Parent for elements whose class has a CSS position. It is set to the stack top when such
		 * an element opens before the llv node exists, and reused for positioned elements that
		 * open after it.
		 */
		ComponentCopy body_; //保存<body>标签
		Stack<ComponentCopy> stack_;//当前节点要要赋给父节点
		Stack<String> nodeNameStack_;//记录当前标签的tag名称
		Stack<String> displayStack_;//存放当前节点的display属性值
		Stack<String> scriptStack_;//记录<script>标签内容，使用这个stack的原因是执行script的时候比解析dom晚
		
		LPPieChart pchat_; //饼图复制类
		LPSelect slt_; //Select组件实现类
		
		protected int parseType_; //加载数据类型，全部加载还是部分加载
		StringBuffer buf_; //获取节点属性值的缓冲区
		
		/////css的定位属性判断
		private boolean isFixed_ = false;
		
		protected boolean haveStyle_;  //判断是否存在<style>标签
		
		public static final int ENTIRE = 0; //全部加载
		public static final int PARTLY = 1;    //局部加载
		
		protected int brHeight_;           //保存组件上面需要加入的<br>标签的高度
		protected int brIndex_;
		protected static boolean ISAFTERBR;//保存组件是否后面紧跟着<br>标签
		/**
		 * Receives CssStyle.STYLEHASH at each </style> of a full load; a later partial load
		 * without its own <style> takes entry 0.
		 */
		protected static Stack ENTIRESTACK;//此stack保存全部加载的<style>的css内容
		
		/**
		 * Set only in insertLLVCode and never cleared here, so one instance inserts at most one
		 * br/llv pair.
		 */
		boolean isInsertLLV_;      //是否已插入<llv>的标记
		
		/**
		 * Appended to the <style> text at </style>, so a <link> counts only if it opens before
		 * that close.
		 */
		private String cssContent_ = "";    //<link>标签中读取的css样式表字符串
	/**
	 * 
	 * @param activity:调用该类的Activity类
	 */
	public AtomParser(Activity activity,int parseType){
		buf_ = new StringBuffer(10);
		activity_ = activity;
		parseType_ = parseType;
	}
	
	/**
	 * 根据<script>的src属性值从服务器中读取Lua脚本并返回
	 * @param suri
	 * @return
	 */
	private String downloadLuaFromServer(String suri){
		// Returns "" for an empty path, on any exception, or when the reply contains "<error". The
		// URL comes from the SERVER_URI and GET_RESFILE_URI asset settings. The body is
		// GET_RESFILE_BODYPARAM plus the path with a leading slash, encrypted with the client key.
		// The UTF-8 reply is decrypted with the server key.
		String re = "";
		if(!TextUtils.isEmpty(suri)){
			//在asset文件中获取服务器地址前缀
			try {
				String geturi = Utils.getConfigStringFormAsset(activity_, "GET_RESFILE_URI");
				String uri = Utils.getConfigStringFormAsset(activity_, "SERVER_URI").concat(geturi);
				if (!suri.startsWith("/")) {
					suri = "/" + suri;
				}
		        String body = String.valueOf(Utils.getConfigStringFormAsset(activity_, "GET_RESFILE_BODYPARAM")).concat(suri);
		        
	            Utils.printOutToConsole("downloadLuaFromServer()" + "uri------" + uri);
				String aesBody = AESCipher.encrypt(body, AESCipher.clientKey_, AESCipher.clientIv_);
				Utils.printOutToConsole("downloadLuaFromServer()" + "body------" + aesBody);
				Object objRet = new HttpManager(activity_).sendPostRequest(uri, aesBody, null, null); //与服务器通讯
				if (objRet instanceof byte[]) {
					re = new String((byte[]) objRet, "UTF-8");
				}
				//对获得的字符串进行AES解密
				re = AESCipher.decrypt(re, AESCipher.serverKey_, AESCipher.serverIv_);
				re = Utils.unescapeHTML(re); // 将HTML中的&转义符转回来。
				//将特殊字符&、<、>进行处理，否则Lua解析器会报错
				re = Utils.insteadOfSpecillCharacter(re,true);
				//当返回值包含error标签时，提示错误
				if(re.indexOf("<error") !=-1){
					re = "";
				}
			} catch (Exception e) {
				Utils.printException(e);
			}
		}
		
		return re;
	}
	
	private final String getAttrString(Attributes attrs,String qName){
		String value =null;
		try{
			value = attrs.getValue(qName);
			value =Utils.insteadOfSpecillCharacter(value,false);
		}catch(Exception e){
			Utils.printException(e);
		}
		return value;
	}
	/**
	 * 在<br>标签后添加,<llv>标签
	 * @param cs:css样式类
	 */
	private void insertLLVCode(CssStyle cs) {
		// Called when an element with a positioned class closes. On the first such close only, br
		// and llv nodes are appended to the current stack top and llv is pushed, so the following
		// non-positioned elements nest inside it.
		if (cs != null) {
			String p = cs.position_;
			if (p != null) {
				if (!isInsertLLV_) {
					isInsertLLV_ = true;
					//生成一个<br>标签复制类,并连接到stack_的栈顶标签后面。
					ComponentCopy brtag = new ComponentCopy();
					brtag.setName("br");
					ComponentCopy brParent=null;
					if (!stack_.isEmpty()) {
						brParent = stack_.peek();
						brParent.addChilds(brtag);
					}
					//生成一个<llv>标签复制类,并连接到stack_的栈顶标签后面。
					ComponentCopy tmp = new ComponentCopy();
					tmp.setName("llv");
					ComponentCopy tmp_stack_;
					if (!stack_.isEmpty()) {
						tmp_stack_ = stack_.peek();
						tmp_stack_.addChilds(tmp);
						stack_.add(tmp);
					}
				}
			}
		}
	}
	
	/**
	 * 读取本地Lua文件
	 * @param src：Lua文件的名称
	 * @return:Lua文件的字符串
	 */
	private String loadLocalLuaFile(String src){
		return Utils.readLocalFileForStr(src);
	}
	
	/**
	 * 通过反射调用糊那种Activity中的某个变量，并赋值
	 * @param clazz:Activity类
	 * @param fieldName：变量名称
	 * @param cls：变量数据
	 */
	private void setClassField(Class clazz,String fieldName,Object value){
		try {
			Field field = clazz.getDeclaredField(fieldName);
			field.set(field, value);
		} catch (IllegalArgumentException e) {
			Utils.printException(e);
		} catch (IllegalAccessException e) {
			Utils.printException(e);
		} catch (SecurityException e) {
			Utils.printException(e);
		} catch (NoSuchFieldException e) {
			Utils.printException(e);
		}
	}
	/**
	 * 解析标签的内容值,参考startElement（）方法
	 */
	@Override
	public void characters(char[] ch, int start, int length) {

		// Chunks of one element's text are joined in buf_. The counter restarts at each start tag,
		// and text longer than one character after an end tag starts a new buffer.
		if((readTextIndex_!=0) && (eventType_==END_TAG) && (length>1)) {
			readTextIndex_=0;
		}

		try{
			eventType_ = TEXT;
			if(readTextIndex_ == 0){
				buf_ = null;
				buf_ = new StringBuffer(10);
			}
			if (buf_ != null) {
				buf_.append(ch, start, length);
			}
			readTextIndex_++;
		}catch(Exception e){
			Utils.printException(e);
		}
	}
	
	/**
	 * 读取xml文档结束时，执行此方法进行组件显示
	 */
	@Override
	public void endDocument() {
		Utils.clearPwdKeyMap();
		//结束解析后，将eventType_的类型设置为END_DOCUMENT;
		eventType_ = END_DOCUMENT;
		//使UI组件显示的执行进行Activity主线程
		activity_.runOnUiThread(new Runnable(){
			// Views must be built on the Android main thread, so the whole build runs here once
			// parsing has ended.
			public void run(){
				xmlToView(ComponentCopy.CC,null);
				// Only the root is laid out; xmlToView stores it as COMPONENT or COMPONENTPARTLY
				// depending on the mode.
				if (parseType_ == ENTIRE) {//全部加载
					if (ComponentCopy.COMPONENT != null) {
						ComponentCopy.COMPONENT.mouldAndLayout();
					}
				} else { //局部加载
					if (ComponentCopy.COMPONENTPARTLY != null) {
						//根据模板大小重新定义组件宽高后使组件显示。
						ComponentCopy.COMPONENTPARTLY.mouldAndLayout();
					}
				}
				//清空keyHash_
				if(Utils.keyHash_!=null){
					Utils.keyHash_.clear();
					Utils.keyHash_=null;
				};
				Utils.SYN_REQUEST_NUMBER_ = 0;  //处理完count整数
				Utils.SYN_SUBMIT_REQUEST_NUMBER_ = 0;
				//判断是否有Lua脚本
				if(scriptStack_!=null && scriptStack_.size()>0){
					int scriptSize = scriptStack_.size();
					String jslua = "";
					synchronized (this) {//执行标记锁,保证Lua脚本执行完后，才能进行下一步操作
						// Scripts run in push order: a src file is pushed when its start tag is
						// read, and inline text when the element closes. A nonzero LdoString
						// result is an error whose message sits on top of the Lua stack.
						for(int i=0;i<scriptSize;i++){
							jslua = scriptStack_.get(i).toString();
							if(Component.LUASTATE.LdoString(jslua)>0){
								Utils.printOutToConsole("Lua Text has some errors:");
								Utils.printOutToConsole(Component.LUASTATE.LcheckString(-1));
							}
						}
					}
					//使用lua_gc函数进行内存管理
					Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);
				}
				Utils.setCompontents();
				//清空已定义的变量
				activity_ = null;
				// The fields are dropped after the build, activity_ included, so an instance
				// handles one parse; another parse would call runOnUiThread on null.
				body_ = null;
				nodeNameStack_ = null;
				stack_ = null;
				displayStack_ = null;
				pchat_ = null;
				slt_ = null;
				buf_ = null;
				if(scriptStack_!=null){
					scriptStack_.removeAllElements();
				}
				scriptStack_ = null;
			}
		});
	}
	/**
	 * 读取节点结束时执行此方法
	 * 每个开始标签StartTag都对应一个结束标签EndTag
	 * 当标签没有内容时，改标签使放在StartTag
	 */
	@Override
	public void endElement(String uri, String localName, String name) {
		
		eventType_ = END_TAG;
		String tmp_v ="";
		if (buf_ != null) {
			tmp_v = buf_.toString().trim();
			tmp_v = Utils.insteadOfSpecillCharacter(tmp_v,false);
		}
		if( localName.equalsIgnoreCase("style") ){ //当解析到<style>标签时
			
			haveStyle_ = true;
			
			//将css文件中读取css与本地css文件合并
			tmp_v = tmp_v + this.cssContent_;
			
			// Inline text comes first and the linked files follow, parsed together as one
			// stylesheet.
			CssStyle.parseStyle(tmp_v);
			if(parseType_== ENTIRE){ //当是全部加载时，把<style>包含的css内容放入ENTIRESTACK中
				ENTIRESTACK.add(CssStyle.STYLEHASH);
			}
			// A <style> gets no node or display entry, so only its name is popped.
			nodeNameStack_.pop();
			buf_ = null;
		}else if( localName.equalsIgnoreCase("script") ){ //当解析到<script>标签时
			if(tmp_v!=null && !tmp_v.equals("")){
				scriptStack_.add(tmp_v);
			}
			nodeNameStack_.pop();
			buf_ = null;
		}else{
			//判断<body>标签是否已经放入nodeNameStack_中。
			if( nodeNameStack_.indexOf("body") != -1 && parseType_== ENTIRE){ //当<body>标签已经放入nodeNameStack_中
				if (!stack_.isEmpty()) {
					if (null == ComponentCopy.CC) {
						ComponentCopy.CC = stack_.get(0);
					}
				}
				//获取stack_中最后一个标签，并将其内容值添加至该标签中。
				ComponentCopy clone_cc = stack_.peek();
				clone_cc.setValue(tmp_v);
				displayStack_.pop();
				stack_.pop();
				if (CssStyle.STYLEHASH != null) {
					//根据标签的class属性值获取与css文件相同样式的属性，判断当前标签的css样式是否包含定位属性
					String sc = clone_cc.nodeAttrsMap_.get("class");
					insertLLVCode(((CssStyle)CssStyle.STYLEHASH.get(sc)));
				}
			}else if(parseType_==PARTLY){ //局部加载时
				// No node or display entry was created for these in startElement, so nothing is
				// popped.
				if (localName.equalsIgnoreCase("head")|
						localName.equalsIgnoreCase("content")) {
					return;
				}
				if (localName.equalsIgnoreCase("link")) {
					nodeNameStack_.pop();
					buf_ = null;
					return;
				}
				ComponentCopy clone_cc = null;
				if(!stack_.isEmpty()){
					clone_cc = stack_.peek();
					clone_cc.setValue(tmp_v);
					if (ComponentCopy.CC == null) {
						ComponentCopy.CC =  stack_.get(0);
					}
				}
				displayStack_.pop();
				stack_.pop();
				if (CssStyle.STYLEHASH != null) {
					if (clone_cc != null) {
						String className = clone_cc.nodeAttrsMap_.get("class");
						insertLLVCode(((CssStyle)CssStyle.STYLEHASH.get(className)));
					}
				}
			}
			nodeNameStack_.pop();
			buf_ = null;
		}
	}
	/**
	 * 当xml文件或网络数据读取及解析
	 */
	@Override
	public void startDocument() {
		// Each parse gets fresh stacks and a null CC. Only a full load also replaces the widget
		// list, ENTIRESTACK and the radio list, so a partial load keeps the existing widget list
		// and adds to it.
		Component.hasCssStyle = false;
		eventType_ = START_DOCUMENT;
		stack_ = new Stack<ComponentCopy>();//新建stack集合
		nodeNameStack_ = new Stack<String>();//新建NodeName的stack集合
		displayStack_ = new Stack<String>();//新建css的display属性stack集合
		scriptStack_ = new Stack<String>();
		if(parseType_== ENTIRE){ //全部加载时
			Component.VWIDGETARRAY = new ArrayList<Component>(2);
			ENTIRESTACK = new Stack();
			Component.radioList_ = null;
		}
		ComponentCopy.CC = null;
	}

	/**
	 * 读取节点的属性值
	 */
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attrs) {
		
		eventType_ = START_TAG;
		readTextIndex_ = 0;
		nodeNameStack_.add(localName);
		if(localName.equalsIgnoreCase("link")){
			String ref = this.getAttrString(attrs, "ref");
			String type = this.getAttrString(attrs, "type");
			if (!TextUtils.isEmpty(ref) && !TextUtils.isEmpty(type)) {
				if (type.equalsIgnoreCase("text/css")) {
					// ref is comma-separated: "a.css,,b.css" appends a.css then b.css and skips
					// the empty entry. Files that read empty add nothing.
					String[] refs = ref.split(",");
					//读取css文件
					for (int i = 0; i < refs.length; i++) {
						if (!refs[i].equals("")) {
							String value = Utils.readLocalFileForStr(refs[i]);
							if(!TextUtils.isEmpty(value)){
								cssContent_ = cssContent_ + value;
							}
						}
					}
				}
			}
		}else if(localName.equalsIgnoreCase("script")){
			//获取<script>标签中的src属性值,当其值等于"RYTL.lua"时，读取手机中Lua文件所在的版本的Lua文件
			String src =this.getAttrString(attrs, "src");
			if(src!=null){
				// "RYTL.lua" is replaced by the LuaMaxVersion asset setting when that is set. The
				// local file is used first, and the server is asked only when it reads empty.
				// Nothing is pushed if both are empty.
				if(src.equalsIgnoreCase("RYTL.lua")){
					String locallusv = Utils.getConfigStringFormAsset(activity_, "LuaMaxVersion");
					if(!TextUtils.isEmpty(locallusv)){
						src = locallusv;
					}
				}
				String jsv = loadLocalLuaFile(src);//读取本地Lua文件
				if(TextUtils.isEmpty(jsv)){//本地没有时从服务器下载
					jsv = downloadLuaFromServer(src);
				}
				if(!TextUtils.isEmpty(jsv)){
					scriptStack_.add(jsv);
				}
			}
		}else if( nodeNameStack_.indexOf("body") != -1 && parseType_ == ENTIRE || parseType_==PARTLY){//当<body>标签已经放入nodeNameStack_中
			
			if(localName.equalsIgnoreCase("style") |
				localName.equalsIgnoreCase("head") |
				localName.equalsIgnoreCase("content")){
				return;
			}
			
			//建立标签的复制类的实例，并将标签的属性值且添加前一个节点连接起来。
			ComponentCopy comp_copy = new ComponentCopy(); //建立标签的复制类的实例
			comp_copy.setName(localName); //标签名称
			
			int len = attrs.getLength();
			for(int i=0;i<len;i++){ //存放属性值
				comp_copy.addAttrs(attrs.getLocalName(i), Utils.insteadOfSpecillCharacter(attrs.getValue(i).trim(),false));
			}
			
			//判断当前标签的css样式是否包含定位属性
			if (!stack_.isEmpty()) {
				String className = null;
				CssStyle ccs = null;
				if (comp_copy.nodeAttrsMap_ != null && !comp_copy.nodeAttrsMap_.isEmpty()) {
					className = comp_copy.nodeAttrsMap_.get("class");
				}
				if (className != null && (CssStyle.STYLEHASH != null)) {
					ccs = (CssStyle) CssStyle.STYLEHASH.get(className.trim());
					if (ccs != null && ccs.position_ != null) {
						isFixed_ = true;
					}
				}
			}
			//获取<?>标签中的calss属性值。
			String className = attrs.getValue("class");
			CssStyle ccs = null;
			
			String display = null;
			if (className != null) {
				if ((CssStyle.STYLEHASH != null)
						&& (ccs = (CssStyle) CssStyle.STYLEHASH.get(className.trim())) != null) {
					display = ccs.getProperty("display");
				}
			}
			// Pushed even when null, so each node pushed below has a matching display entry.
			displayStack_.add(display);
			//判断是否是body标签以及stack_是否为空
			if (localName.equalsIgnoreCase("body") || stack_.isEmpty()) {
			} else {
				//判断是否包含定位css属性或者isInsertLLV_是否已为真
				if (isFixed_ && !isInsertLLV_) { //是定位css属性 且 还未插入<llv>标签
					body_ = stack_.peek();
					body_.addChilds(comp_copy);
				} else if ((!isFixed_) && (!isInsertLLV_)) { //不是定位css属性 且 还未插入<llv>标签
					ComponentCopy st = stack_.peek();
					st.addChilds(comp_copy); //将本地标签的ComCopy类放入前一个标签ComCopy的children集合中
				} else if (!isFixed_ && isInsertLLV_) {//已插入<llv>标签
					ComponentCopy st = stack_.peek();
					st.addChilds(comp_copy);
				} else if (isFixed_ && isInsertLLV_) {//已插入<llv>标签
					body_.addChilds(comp_copy);
				}
			}
			stack_.add(comp_copy);//将本标签放入栈内，其后的所有标签都会自动放入该栈的children集合中
		}
		isFixed_ = false;
	}
	
	
	/**
	 * 根据标签复制类递归生成所需的UI组件。
	 * @param cp:标签复制类
	 * @param ttview:父组件，根组件时为null
	 */
	public void xmlToView(ComponentCopy cp,Component ttview){
		try{
			if (cp != null) {
				String name_ = cp.nodeName_;
				String type = (String) cp.getAttr("type");
				if(type==null){
					type = "";
				}
				ComponentCopy listCP = cp;
				// The key matches what ParseWidgets stores: <input type="text"> gives
				// "input-text", and no type gives "input-". An unknown key yields null, which
				// skips the node and all its children.
				Object view = ParseWidgets.initWidget(cp.nodeName_
						.concat("-").concat(type));
				if (view instanceof LPWrap) {
						ISAFTERBR = true;//带<br>标签标记设置为真；
						brIndex_++;
						// The first <br> in a row only sets the flag. Each further one adds
						// Utils.getBrHeight() plus the parent's VG when the parent is an LPLayout,
						// so three in a row under VG 4 give 2 × (getBrHeight() + 4). Children of a
						// <br> are not visited.
						if (brIndex_ > 1) { //连续多个<br>标签时累加高度
							int vg = (ttview instanceof LPLayout) ? (((LPLayout) ttview).getVG())
									: 0;
							brHeight_ = brHeight_ + Utils.getBrHeight() + vg ;
						}
				} else {//不是<br>标签就把其他数据
					brIndex_ = 0;//如果标签是<br>，则不用理。否则把BR的行号重置为0
					if (view != null) {
						Component viewa = (Component) view;
						// A document with its own <style> keeps the current map; otherwise a
						// partial load uses the first map saved by the last full load.
						if (haveStyle_) {//有<style>标签
						} else if (parseType_ == PARTLY
								&& ENTIRESTACK != null
								&& !ENTIRESTACK.isEmpty()) {
							//当组件属性不包含css属性时，且不是全部加载时，把ENTIRESTACK框中的css属性放入STYLEHASH的hashmap中
							CssStyle.STYLEHASH = (HashMap) ENTIRESTACK.get(0);
						}
						//将组件对应的css属性放入组件的cssStyle_变量中
						if (CssStyle.STYLEHASH != null) {
							viewa.setCssStyle((CssStyle) CssStyle.STYLEHASH.get(cp
									.nodeAttrsMap_.get("class")));
						}
						//将组件的属性值放入组件的 property_的hashmap中。
						viewa.setProperty((HashMap)cp.getAttrs());
						// The flag and the collected height go to the first component after a <br>
						// run, and are then cleared.
						if (ISAFTERBR) {
							viewa.isAfterBr_ = ISAFTERBR;
							ISAFTERBR = false;
						}
						viewa.setBrHeight(brHeight_);
						brHeight_ = 0;//换设置后重置为零
						//将组件标签中内容值放入组件的property_中
						viewa.property_.put("text", cp.nodeValue_);
						// childrenList_ is created after initRealView and filled in document order
						// by the recursive calls below.
						viewa.initRealView(activity_, cp.nodeValue_); //初始化组件
						viewa.childrenList_ = new ArrayList<Component>(2); //组件的children集合
						//将组件的标签名称放入组件的property_中。
						viewa.setPropertyByName("tagname", listCP.nodeName_);
						//将组件的标签名称放入组件的tag_变量中。
						viewa.setTag(listCP.nodeName_);
						//将组件放入VWIDGETARRAY的列表中
						Component.VWIDGETARRAY.add(viewa);

						if (ttview != null) {
							// 将viewa放入其父组件的children集合中
							ttview.childrenList_.add(viewa);
							// 将父组件放入本组件viewa的父组件parentView_属性中
							viewa.setParent(ttview);
						} else {//否则为根组件
							if (this.parseType_ == ENTIRE) {//全部加载时
								ComponentCopy.COMPONENT = viewa;
							} else {//局部加载时
								ComponentCopy.COMPONENTPARTLY = viewa;
							}
						}

						int size = listCP.getChildren().size();
						for (int i = 0; i < size; i++) {
							xmlToView(cp.getChild(i), viewa);
						}
					}
				}
			}
		}catch(Exception e){
			// Each call has its own catch, so a failure drops only that node's remaining subtree,
			// and the parent's loop continues with the next child.
			Utils.printException(e);
		}
	}
	
}
