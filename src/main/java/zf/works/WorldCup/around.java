/*
 * Shows a list of World Cup teams gathered from four pages of a remote tag service, fetched one
 * after another in onCreate on the main thread. Before parsing, each getRss call records its page
 * number in the shared page field. The inner WebHandler stamps that number onto every row it
 * builds, together with name, Id and icon. The four page lists are appended into one list for the
 * adapter, and tapping a row opens the picture screen with that row's Id, page and name. A failed
 * fetch reports result code 99 with the error text and finishes the activity.
 */
package zf.works.WorldCup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class around extends Activity {
	ImageView bg;
	TextView around_info;
	TextView topic;
	
	String around_flag;	
	String list1value;
    String list2value;
    String list3value;
    String Encodelist1;
    String Encodelist2;
    String itemId;
	
	String enc = "UTF-8";
	String path1 = "http://api.service.example:4001/get_tag_stars?tag=%E4%B8%96%E7%95%8C%E6%9D%AF%E7%90%83%E9%98%9F&page=1&user_id=YOUR_USER_ID&session_key=YOUR_SESSION_KEY";
	String path2 = "http://api.service.example:4001/get_tag_stars?tag=%E4%B8%96%E7%95%8C%E6%9D%AF%E7%90%83%E9%98%9F&page=2&user_id=YOUR_USER_ID&session_key=YOUR_SESSION_KEY";
	String path3 = "http://api.service.example:4001/get_tag_stars?tag=%E4%B8%96%E7%95%8C%E6%9D%AF%E7%90%83%E9%98%9F&page=3&user_id=YOUR_USER_ID&session_key=YOUR_SESSION_KEY";
	String path4 = "http://api.service.example:4001/get_tag_stars?tag=%E4%B8%96%E7%95%8C%E6%9D%AF%E7%90%83%E9%98%9F&page=4&user_id=YOUR_USER_ID&session_key=YOUR_SESSION_KEY";

    ArrayList<HashMap<String, Object>> teams = null;
    ArrayList<HashMap<String, Object>> page1Teams;
    ArrayList<HashMap<String, Object>> page2Teams;
    ArrayList<HashMap<String, Object>> page3Teams;
    ArrayList<HashMap<String, Object>> page4Teams;
	/**
	 * Set by getRss before each parse and read by WebHandler as each row closes. The calls run one
	 * after another, so each row gets the page it came from.
	 */
	String page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_PROGRESS); //enable window progress bar
		super.onCreate(savedInstanceState);
		// The fetches below run on the main thread; Android throws there unless network access is allowed.
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);

 		setContentView(R.layout.around);
 		
 		topic=(TextView)findViewById(R.id.topic);
 		topic.setText("    参赛球队");
 		
		bg=(ImageView)findViewById(R.id.bg);
        bg.setImageDrawable(getResources().getDrawable(R.drawable.bg460));
         
        // Each call blocks until its page is parsed. A failed call returns an empty list and
        // finishes the screen, but the later calls still run.
        page1Teams=getRss(path1,"1");
        page2Teams=getRss(path2,"2");
        page3Teams=getRss(path3,"3");
        page4Teams=getRss(path4,"4");
        // teams is the same list object as page1Teams, so the appends below also grow
        // page1Teams.
        teams=page1Teams;
        // Rows are appended in page order 1, 2, 3, 4, so list positions follow that order. For
        // example, with 10 rows per page, position 12 is the third row of page 2.
        for(int i=0;i<page2Teams.size();i++){
      	  teams.add(page2Teams.get(i));
        }
        for(int j=0;j<page3Teams.size();j++){
            teams.add(page3Teams.get(j));
          }
        for(int k=0;k<page4Teams.size();k++){
            teams.add(page4Teams.get(k));
          }
        
        // name and icon fill R.id.name1 and R.id.bar1; Id and page stay in each map for the click
        // handler.
        SimpleAdapter qu = new SimpleAdapter(
      		   this, 
      		   teams, 
      		   R.layout.aroundlist, 
      		   new String[] { "name", "icon" }, 
      		   new int[] { R.id.name1, R.id.bar1 } 
      		   );
         ((ListView)findViewById(R.id.around)).setAdapter(qu);
         
         ((ListView)findViewById(R.id.around)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

     	  	      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {	  	    	
     					
    	                // Rows are read back from teams by position, which lines up with the
    	                // adapter because both use the same list.
    	                String name=teams.get(arg2).get("name").toString();        
    	                String Id=teams.get(arg2).get("Id").toString();
    	                String pg=teams.get(arg2).get("page").toString();
    	                
    	                Intent intent_picture= new Intent();
    					intent_picture.setClass(around.this, picture.class);				
    			        Bundle bundle = new Bundle();
    			        bundle.putString("Id", Id);
    			        bundle.putString("page", pg);
    			        bundle.putString("name", name);    		        				
    					intent_picture.putExtras(bundle);          
    					
    					startActivity(intent_picture);
    	                
    	  	 	     }
            });
	}

	/**
	 * Sets page to pageNo, then fetches path and parses it with WebHandler. It returns the parsed
	 * rows, or an empty list if anything throws.
	 */
	private ArrayList<HashMap<String, Object>> getRss(String path,String pageNo){
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>(); 
        page=pageNo;
    	try { 
    		URL url = new URL(path); 
    		SAXParserFactory spf = SAXParserFactory.newInstance(); 
    		// Namespace awareness makes the parser fill localName, which WebHandler matches on.
    		spf.setNamespaceAware(true);
    		SAXParser sp = spf.newSAXParser(); 
    		
    		XMLReader xr = sp.getXMLReader(); 
    		// 禁止加载外部实体
    		try {
    			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		} catch (SAXException ignored) {
    		}
    		WebHandler myExampleHandler = new WebHandler(); 
    		xr.setContentHandler(myExampleHandler); 
    		// try-with-resources closes the connection stream whether parsing succeeds or throws.
    		try (InputStream in=url.openStream()) { xr.parse(new InputSource(in)); } 
    		data = myExampleHandler.getParsedData();
    	} 
        catch(Exception e){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
	        bundle.putString("error",""+e);
	        intent.putExtras(bundle);
	        // 设置返回数据
	        setResult(99, intent);    
	        // 关闭Activity
	        finish();            
	        }   
    	return data; 
    	}
	
	/**
	 * Builds rows of name, Id, icon and page from the star entries of one page. Flags track which
	 * elements are open, and two buffers collect the id and name text. rows is created in
	 * startDocument.
	 */
	public class WebHandler extends DefaultHandler{ 
		private boolean stars = false; 
		private boolean star = false; 
		private boolean id = false; 
		private boolean name = false; 
		StringBuffer buf_cn; 
		StringBuffer buf_id; 
		ArrayList<HashMap<String, Object>> rows; 
		HashMap<String, Object> row; 

		public ArrayList<HashMap<String, Object>> getParsedData() { 
			return this.rows; 
		} 

		@Override 
		public void startDocument() throws SAXException { 
			this.rows = new ArrayList<HashMap<String, Object>>(); 
			} 

		@Override 
		public void endDocument() throws SAXException { 
			// Nothing to do 
			} 

		/** 
		* 获得标签元素; 
		* 如果元素名称是stars、star、id或name,那么设置对应状态值为true 
		*/ 
		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException { 
			if (localName.equals("stars")) { 
				this.stars = true; 
			} 
			else if (localName.equals("star")) { 
				this.star = true; 
			} 
			else if(localName.equals("id")){ 
				this.id= true; 
				buf_id = new StringBuffer(); 
			} 
			else if(localName.equals("name")){ 
				this.name = true; 
				buf_cn = new StringBuffer(); 
				// A fresh row and name buffer start at each name element. The Id is whatever id
				// text was read last, so in the feed the id must come before its name.
				row = new HashMap<String, Object>(); 
			} 	 
		} 

		/** 
		 * 返回元素结束标签; 
		 * 如果元素名称是stars、star或id,那么设置对应状态值为false 
		 */ 
		@Override 
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException { 
			if (localName.equals("stars")) { 
				this.stars = false; 
				} 
			else if (localName.equals("star")) { 
				this.star = false; 
				} 
			else if(localName.equals("id")){ 
				this.id= false; 
				} 
			else if(localName.equals("name")){ 
            	// A row is added for every name element, even one outside a star element. Its name
            	// is then empty, because text is collected only while star is true.
            	row.put("icon", R.drawable.other); 
                row.put("name", buf_cn.toString()); 
                row.put("Id", buf_id.toString());
                // page is the value getRss set for the current fetch, which the click handler
                // later passes on.
                row.put("page", page);
                rows.add(row); 		
            	this.name=false;
				} 
			} 

		/** 
		 * 获取元素字符串; 
		 * 如果状态设置true,当前元素需要处理 
		 */ 
		@Override 
		public void characters(char[] ch, int start, int length) { 
			// Text counts only inside a star element. For example,
			// <star><id>5</id><name>Brazil</name></star> yields Id "5" and name "Brazil". Id is
			// checked first, so while both flags are set, the text goes to the id buffer.
			if(this.id && this.star){ 
				buf_id.append(ch, start, length); 
			} 
			else if(this.name && this.star){ 
				buf_cn.append(ch, start, length); 
			} 
		} 
	}
}
