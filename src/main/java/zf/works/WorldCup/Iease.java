/*
 * Builds a home screen with navigation buttons and two lists: a fixed list of four stadium names,
 * and a list of activities fetched as XML from a remote service during onCreate. Each button and
 * each list tap starts another screen and passes a "Flag" string in a Bundle; list taps also pass
 * a "selected" key. getRss opens the URL, streams the response through a SAX reader driven by the
 * inner XmlHandler, and returns the rows the handler built. On any failure it reports result code
 * 99 and finishes the activity. XmlHandler uses per-element flags and text buffers so that each
 * name element inside an activity element becomes one row holding name, Id and icon.
 */
package zf.works.WorldCup;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

public class Iease extends Activity {
	TextView test1;
	String list1;
	
	Button home;
	Button place;
	Button activity;
	Button around;
	ImageView bg;
	ImageView hp;
	ImageView hb;
	TextView hotparty;
	TextView hotbar;
	TextView party;
	TextView bar;
	TextView bd;
	TextView pd;
	
    ArrayList<HashMap<String, Object>> pavilions;
    /**
     * Nine stadium names; the loop in onCreate reads indexes 0 to 3.
     */
    String[] hotpavilions={"洛夫特斯球场","莫卡巴球场","皇家班佛肯球场","姆博贝拉球场",
    "自由州球场","埃利斯公园球场","德班球场","绿点球场","曼德拉湾球场"};
    /**
     * Rows from the remote feed. The second list's click handler reads a row's "Id" by its
     * position, so this must stay the same list that the adapter shows.
     */
    ArrayList<HashMap<String, Object>> has;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fetches below run on the main thread; Android throws there unless network access is allowed.
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		setContentView(R.layout.main);
		
		bg=(ImageView)findViewById(R.id.bg);
        bg.setImageDrawable(getResources().getDrawable(R.drawable.bg460));
        hp=(ImageView)findViewById(R.id.hp);
        hp.setImageDrawable(getResources().getDrawable(R.drawable.partytag));
        hb=(ImageView)findViewById(R.id.hb);
        hb.setImageDrawable(getResources().getDrawable(R.drawable.bartag));

		home=(Button)findViewById(R.id.home);
		place=(Button)findViewById(R.id.place);
		// The place and activity buttons open the same target screen and differ only in the Flag
		// extra, "place" or "activity".
		place.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String Flag = "place";
				Intent intent_place = new Intent();
				intent_place.setClass(Iease.this, list1.class);

				Bundle bundle = new Bundle();
                bundle.putString("Flag", Flag);   				
				intent_place.putExtras(bundle);
				
				startActivity(intent_place);
			}
		});
		activity=(Button)findViewById(R.id.activity);
		activity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String Flag = "activity";
				Intent intent_activity = new Intent();
				intent_activity.setClass(Iease.this, list1.class);

				Bundle bundle = new Bundle();
                bundle.putString("Flag", Flag);   				
				intent_activity.putExtras(bundle);
				
				startActivity(intent_activity);
			}
		});
		around=(Button)findViewById(R.id.around);
		// Opens the around screen with no extras.
		around.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_around = new Intent();
				intent_around.setClass(Iease.this, around.class);				
				startActivity(intent_around);
			}
		});
		
       pavilions = new ArrayList<HashMap<String, Object>>();
			    
	   // i runs from 0 to 3 inclusive, giving four rows. Each row is keyed "name" and "icon" to
	   // match the adapter's from array.
	   for (int i = 0; i <= 3; i++) { 
		    HashMap<String, Object> pavilion = new HashMap<String, Object>(); 
	        pavilion.put("name", hotpavilions[i]);
	    	pavilion.put("icon", R.drawable.other); 
	    	pavilions.add(pavilion); 
	   } 
	   
       // Keys "name" and "icon" map in order onto R.id.name and R.id.icon in each hotactivity row.
       // This local hp hides the ImageView field of the same name for the rest of onCreate.
       SimpleAdapter hp = new SimpleAdapter(
    		   this, 
    		   pavilions, 
    		   R.layout.hotactivity, 
    		   new String[] { "name", "icon" }, 
    		   new int[] { R.id.name, R.id.icon } 
    		   );
       ((ListView)findViewById(R.id.ha)).setAdapter(hp);
       
       ((ListView)findViewById(R.id.ha)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

	  	      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {	  	    	
		    		String selected="";
 					String Flag="place";    		  	    	
		    		// The tapped position picks the selected key. For example, position 2 yields
		    		// "s2", which goes with Flag "place" to the single screen. A position outside
		    		// 0 to 8 leaves selected empty.
		    		switch(arg2){	  	    		
		    		case 0:	  	    		    
		    				selected="s0";
		    				break;
		    	    case 1:	  	    		    	  	    		  
		    	    	selected="s1";
		    				break;
		    	    case 2:	  	    		    	  	    		  
		    	    	selected="s2";
		    				break;
		    	    case 3:	  	    		    	  	    		  
		    	    	selected="s3";
		    				break;
		    	    case 4:	  	    		    	  	    		  
		    	    	selected="s4";
		    				break;
		    	    case 5:	  	    		    	  	    		  
		    	    	selected="s5";
		    				break;
		    	    case 6:	  	    		    	  	    		  
		    	    	selected="s6";
		    				break;
		    	    case 7:	  	    		    	  	    		  
		    	    	selected="s7";
		    				break;
		    	    case 8:	  	    		    	  	    		  
		    	    	selected="s8";
		    				break;
		    		}	  	    						
                  
                 Intent intent_single = new Intent();
                 intent_single.setClass(Iease.this, single.class);

                 Bundle bundle = new Bundle();
                 bundle.putString("selected", selected); 
                 bundle.putString("Flag", Flag);   
                 intent_single.putExtras(bundle);
				
				 startActivity(intent_single);

	  	 	}
 		});
       
       // The query is already percent-encoded and is passed to URL as is.
       String path="http://api.service.example:4001/get_home_record?location=%E5%8D%97%E9%9D%9E&act_category=iphone_worldcup_cn&pla_subcate=iphone_worldcup_cn&user_id=YOUR_USER_ID&session_key=YOUR_SESSION_KEY";      
       has = new ArrayList<HashMap<String, Object>>();      
       // getRss blocks until the whole response is parsed. On failure it calls finish and returns
       // its empty list, so the adapter below still gets a list and the rest of onCreate still
       // runs.
       has=getRss(path);
       
       SimpleAdapter ha = new SimpleAdapter(
      		   this, 
      		   has, 
      		   R.layout.hotpavilion, 
      		   new String[] { "name", "icon" }, 
      		   new int[] { R.id.name, R.id.icon } 
      		   );
         ((ListView)findViewById(R.id.hotpavilion)).setAdapter(ha);
         
         ((ListView)findViewById(R.id.hotpavilion)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

     	  	      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {	  	    	
  		    		String Flag="activity";    		  	    	
  					
	                Intent intent_ha = new Intent();
	                intent_ha.setClass(Iease.this, single.class);
	                
                    // Id holds the text of the id element read for that row; it is sent as
                    // selected, with Flag "activity".
                    String selected=has.get(arg2).get("Id").toString(); 
	                 Bundle bundle = new Bundle();
	                 bundle.putString("selected", selected); 
	                 bundle.putString("Flag", Flag);   
	                 intent_ha.putExtras(bundle);
	                                    					
					 startActivity(intent_ha);
	  	 	     }
    		});
	}
	
	/**
	 * Fetches path and parses it with XmlHandler. It returns the parsed rows, or an empty list if
	 * anything throws.
	 */
	private ArrayList<HashMap<String, Object>> getRss(String path){
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>(); 
        
    	try { 
    		URL url = new URL(path); 
    		SAXParserFactory spf = SAXParserFactory.newInstance(); 
    		// Namespace awareness makes the parser fill localName, which XmlHandler matches on; a
    		// parser that is not namespace aware may leave localName empty.
    		spf.setNamespaceAware(true);
    		SAXParser sp = spf.newSAXParser(); 
    		
    		XMLReader xr = sp.getXMLReader(); 
    		// 禁止加载外部实体
    		try {
    			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		} catch (SAXException ignored) {
    		}
    		XmlHandler myExampleHandler = new XmlHandler(); 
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
	 * Returns true whenever an active network is connected, roaming or not. It returns false when
	 * there is no active network or that network is not connected.
	 */
	public static boolean hasInternet(Activity activity) { 
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE); 
		NetworkInfo info = manager.getActiveNetworkInfo(); 
		if ((info != null) && (info.isConnected())) { 
			if(info.isRoaming()) { 
				return true; 
			} else { 
				return true; 
			} 
		} else { 
			return false; 
		} 
	}
	
	 /**
	  * Builds one row per name element nested in an activity element. Boolean flags track which
	  * elements are open, and two buffers collect the id and name text. rows is created in
	  * startDocument, so getParsedData returns it only after a parse has started.
	  */
	 public class XmlHandler extends DefaultHandler{ 
		 private boolean activity = false; 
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
    * 如果元素名称是activity、id或name,那么设置对应状态值为true 
    */ 
	 @Override
	 public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException { 
		 if (localName.equals("activity")) {
			 this.activity = true; 
		 } 
		 else if(localName.equals("id")){ 
			 this.id= true; 
			 buf_id = new StringBuffer(); 
		 } 
		 else if(localName.equals("name")){ 
			 this.name = true; 
			 buf_cn = new StringBuffer(); 
			 // A new row and a new name buffer start at each name element. The row's Id is the
			 // last id text read, so in the feed the id must come before its name.
			 row = new HashMap<String, Object>(); 
		 }	 
	 } 

	/**
	 * 返回元素结束标签; 
	 * 如果元素名称是activity或id,那么设置对应状态值为false 
	 */ 
	 @Override 
	 public void endElement(String namespaceURI, String localName, String qName) throws SAXException { 
		 if (localName.equals("activity")) { 
			 this.activity = false; 
		 } 
		 else if(localName.equals("id")){ 
			 this.id= false; 
		 } 
		 else if(localName.equals("name")){
		 	// Only a name nested in an activity element produces a row. For example,
		 	// <activity><id>7</id><name>Cape</name></activity> yields name "Cape", Id "7" and the
		 	// other icon.
		 	if(activity){
		 	    row.put("icon", R.drawable.other); 
		 	    row.put("name", buf_cn.toString()); 
		 	    row.put("Id", buf_id.toString()); 
		 	    rows.add(row); 		 	
		 	this.name=false;
		 	}
		 }		  
	 } 

	/** 
	 * 获取元素字符串; 
	 * 如果状态设置true,当前元素需要处理 
	 */ 
	 @Override 
	 public void characters(char[] ch, int start, int length) { 
		// Text can arrive in several chunks, so it is appended rather than assigned. Id is checked
		// first, so while both the id and name flags are set, the text goes to the id buffer.
		if(this.id && this.activity){ 
		 buf_id.append(ch, start, length); 
	 } 
	 else if(this.name && this.activity){ 
		 buf_cn.append(ch, start, length); 
	 } 
	 } 
	 }
}
