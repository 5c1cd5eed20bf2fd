/*
 * Shows one entry's detail list in one of two ways, chosen by the Flag extra. For place, it loads
 * a drawable and a raw XML resource, both named by the selected extra, and lists their string
 * elements through LocalHandler. Otherwise it downloads XML for the selected id from a web service
 * and turns the address, times and description into rows through WebHandler. It then downloads the
 * picture whose URL that parse stored in _original_pic. Both parse paths report failure by setting
 * result code 99 and finishing; every row is a map of an icon drawable id and a text.
 */
package zf.works.WorldCup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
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

public class single extends Activity {
	TextView Name;
	ImageView icon,bg,si;
	String path;
	String name;
	TextView topic;
	String selected;
	/**
	 * Written by WebHandler during parsing and read afterwards by getURLBitmap, so the web parse
	 * must run first.
	 */
	String _original_pic="";
	int id=0;
	/**
	 * Holds the text of the last name element parsed by WebHandler.
	 */
	String _name;
	/**
	 * Holds the full description text, unlike the shortened text shown in the list row.
	 */
	String _desc;
	String Encodepath1="";
	String enc="UTF-8";
	/**
	 * Rows produced by whichever handler ran; SimpleAdapter binds their icon and text keys to bar1
	 * and name1.
	 */
	ArrayList<HashMap<String, Object>> single=new ArrayList<HashMap<String, Object>>();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before setContentView, otherwise the framework throws.
    	this.requestWindowFeature(Window.FEATURE_PROGRESS);
    	super.onCreate(savedInstanceState);
    	// The fetches below run on the main thread; Android throws there unless network access is allowed.
    	StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		setContentView(R.layout.single);
		bg=(ImageView)findViewById(R.id.bg);
		bg.setImageDrawable(this.getResources().getDrawable(R.drawable.bg460));  
		si=(ImageView)findViewById(R.id.si);
		icon=(ImageView)findViewById(R.id.icon);
		Bundle bundle=this.getIntent().getExtras();
		name=bundle.getString("name");
		// The Flag extra must be present; any value other than place takes the web branch.
		if(bundle.getString("Flag").equals("place")){
			selected=bundle.getString("selected");
			// selected names both the drawable shown at the top and, in getRss, the raw XML
			// resource, so both resources must share that name.
			id=this.getResources().getIdentifier(selected, "drawable", this.getPackageName());
			si.setImageDrawable(this.getResources().getDrawable(id));  
			single=getRss();
			SimpleAdapter barlist=new SimpleAdapter(this,
					single, 
					R.layout.single_list, 
					new String[]{"图标","内容"}, 
					new int[]{R.id.bar1,R.id.name1});
			((ListView)findViewById(R.id.single)).setAdapter(barlist);
		}
		else{
			// The selected extra is appended as the id query parameter of the request.
			path="http://api.woyiwang.com:4001/get_one_activity?id="+bundle.getString("selected");
			single=getRss(path);
			SimpleAdapter barlist=new SimpleAdapter(this,
					single, 
					R.layout.single_list, 
					new String[]{"图标","内容"}, 
					new int[]{R.id.bar1,R.id.name1});
			((ListView)findViewById(R.id.single)).setAdapter(barlist);
			// This runs after getRss(path), so _original_pic already holds the parsed picture URL.
			si.setImageBitmap(getURLBitmap());
			
			((ListView)findViewById(R.id.single)).setHorizontalScrollBarEnabled(true);// 启用横向滚动条
		}
			
    }
    
    /**
     * Turns every string element into one list row, except the second and eighth counted from one,
     * using the running counter _id. The counter is checked before the increment in startElement
     * and after it in endElement. For the second string, start sees 1 and creates a row, and end
     * sees 2 and does not add it. The third string starts at 2, reuses that row, ends at 3,
     * overwrites its text and adds it. Strings one to four thus give rows for one, three and four,
     * and the same happens at the eighth and ninth.
     */
    public class LocalHandler extends DefaultHandler
    {
        /** List to hold Parsed data */
    	ArrayList<HashMap<String, Object>> rows;
    	HashMap<String, Object> row;
    	StringBuffer buf;
    	StringBuffer buf_des;
        
    	int _id=0;
    	
        private boolean cn_plist = false;
        private boolean cn_array = false;
        private boolean cn_string = false;

        /** Getter for list of parsed data */
        public ArrayList<HashMap<String, Object>> getParsedData()
        {
            return rows;
        }

        @Override
        public void startDocument() throws SAXException
        {
        	// initialize list
        	rows = new ArrayList<HashMap<String, Object>>();
        }

        @Override
        public void endDocument() throws SAXException
        {
            // Nothing to do
        }
        
        /** Gets be called on opening tags like:
         * &lt;tag&gt;
         * Can provide attribute(s), when xml was like:
         * &lt;tag attribute="attributeValue"&gt;*/
        @Override
        public void startElement(String namespaceURI, String localName,
                                 String qName, Attributes atts) throws SAXException
        {
            if (localName.equals("plist"))
            { 
                this.cn_plist = true;
            }
            else if (localName.equals("array"))
            { 
            	this.cn_array = true;
            }
            else if (localName.equals("string"))
            { 
            	this.cn_string = true;
            	buf=new StringBuffer();
            	// At counts 2 and 8 no map is created, so this string writes into the row left
            	// unadded by the string before it.
            	if(_id==2||_id==8);
            	else row=new HashMap<String, Object>();
            	_id++;
            }
        }

        /** Gets be called on closing tags like:
         * &lt;/tag&gt; */
        @Override
        public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException
        {
        	if (localName.equals("plist")){ 
                this.cn_plist = false;
            }
            else if (localName.equals("array")){ 
            	this.cn_array = false;
            }
            else if (localName.equals("string")){ 
            	// The row gets its generic icon and the buffered text before the skip test, so a
            	// skipped row is still filled and is then overwritten by the next string.
            	row.put("图标", R.drawable.other);
    			row.put("内容", buf.toString());
    			if(_id==2||_id==8);
    			else rows.add(row);
    			this.cn_string = false;
            }
        }
        
        /** Gets be called on the following structure:
         * &lt;tag&gt;characters&lt;/tag&gt; */
        @Override
        public void characters(char ch[], int start, int length)
        {
            // Text outside string elements, such as whitespace between them, is ignored.
            if(this.cn_string){
            	buf.append(ch, start, length);
            }
        }
    }
    
    /**
     * Builds rows in document order: one each for address, start time, end time and description,
     * each with its own icon and a fixed label in front of its text. Name and picture are not
     * listed; they are stored in the activity fields _name and _original_pic instead. Each tracked
     * element gets a fresh buffer when it starts, and characters appends to the buffer of the
     * first flag that is set.
     */
    public class WebHandler extends DefaultHandler
    {
        /** List to hold Parsed data */
    	ArrayList<HashMap<String, Object>> items;
    	HashMap<String, Object> item_add;
    	HashMap<String, Object> item_st;
    	HashMap<String, Object> item_et;
    	HashMap<String, Object> item_des;
    	StringBuffer buf_name;
    	StringBuffer buf_st;
        StringBuffer buf_et;
        StringBuffer buf_add;
        StringBuffer buf_pic;
        StringBuffer buf_des;
        
        private boolean activity = false;
        private boolean st = false;
        private boolean et = false;
        private boolean address = false;
        private boolean name = false;
        private boolean original_pic = false;
        private boolean description = false;

        /** Getter for list of parsed data */
        public ArrayList<HashMap<String, Object>> getParsedData()
        {
            return items;
        }

        @Override
        public void startDocument() throws SAXException
        {
        	// initialize list
        	items = new ArrayList<HashMap<String, Object>>();
        }

        @Override
        public void endDocument() throws SAXException
        {
            // Nothing to do
        }
        
        /** Gets be called on opening tags like:
         * &lt;tag&gt;
         * Can provide attribute(s), when xml was like:
         * &lt;tag attribute="attributeValue"&gt;*/
        @Override
        public void startElement(String namespaceURI, String localName,
                                 String qName, Attributes atts) throws SAXException
        {
            
            if (localName.equals("acrivity"))
            { 
                this.activity = true;
            }
            else if (localName.equals("name"))
            { 
            	this.name=true;
            	buf_name=new StringBuffer();
            }
            else if (localName.equals("address"))
            { 
            	this.address=true;
            	item_add=new HashMap<String, Object>();
            	buf_add=new StringBuffer();
            }
            else if (localName.equals("start_time"))
            { 
            	this.st=true;
            	item_st=new HashMap<String, Object>();
            	buf_st=new StringBuffer();
            }
            else if (localName.equals("end_time"))
            { 
            	this.et=true;
            	item_et=new HashMap<String, Object>();
            	buf_et=new StringBuffer();
            }
            else if (localName.equals("picture"))
            { 
            	this.original_pic=true;
            	buf_pic=new StringBuffer();
            }
            else if (localName.equals("description"))
            { 
            	this.description=true;
            	item_des=new HashMap<String, Object>();
            	buf_des=new StringBuffer();
            }
        }

        /** Gets be called on closing tags like:
         * &lt;/tag&gt; */
        @Override
        public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException
        {	
            if (localName.equals("activity")){ 
                this.activity = false;
            }
            else if (localName.equals("name")){ 
            	_name=buf_name.toString();
            	this.name=false;
            }
            else if (localName.equals("address")){ 
            	// Rows are added at the closing tag, so their order follows the XML; an element
            	// that appears twice gives two rows.
            	item_add.put("图标", R.drawable.address);
            	item_add.put("内容", "地址："+buf_add.toString());
    			items.add(item_add);
            	this.address=false;
            }
            else if (localName.equals("start_time")){ 
            	item_st.put("图标", R.drawable.stime);
            	item_st.put("内容", "开始："+buf_st.toString());
    			items.add(item_st);
            	this.st=false;
            }
            else if (localName.equals("end_time")){ 
            	item_et.put("图标", R.drawable.etime);
            	item_et.put("内容", "结束："+buf_et.toString());
    			items.add(item_et);
            	this.et=false;
            }
            else if (localName.equals("picture")){ 
            	// This overwrites the activity field that getURLBitmap reads, so the last picture
            	// element in the reply is the one downloaded.
            	_original_pic=buf_pic.toString();
            	this.original_pic=false;
            }
            else if (localName.equals("description")){   
            	item_des.put("图标", R.drawable.description);
            	// The list row drops the first six characters of the description. Text shorter
            	// than six characters makes substring throw, which ends the parse and sends
            	// getRss(path) into its error path.
            	item_des.put("内容",buf_des.substring(6).toString());
            	_desc=buf_des.toString();
    			items.add(item_des);
            	this.description=false;
            }
        }
        
        /** Gets be called on the following structure:
         * &lt;tag&gt;characters&lt;/tag&gt; */
        @Override
        public void characters(char ch[], int start, int length)
        {
            // Only one flag is normally set at a time, because each is cleared at its closing tag;
            // the else-if chain sends text to the first set flag in this order.
            if(this.name){
            	buf_name.append(ch, start, length);
        	}
            else if(this.st){
            	buf_st.append(ch, start, length);
        	}
            else if(this.et){
            	buf_et.append(ch, start, length);
        	}
            else if(this.address){
            	buf_add.append(ch, start, length);
        	}
            else if(this.original_pic){
            	buf_pic.append(ch, start, length);
        	}
            else if(this.description){
            	buf_des.append(ch, start, length);
        	}
        }
    }
    
    /**
     * Parses the raw resource named by selected with LocalHandler. On any failure it sets result
     * code 99 with the exception text under error and calls finish, but onCreate keeps running and
     * receives the empty list created here.
     */
    private ArrayList<HashMap<String, Object>> getRss() {
    	ArrayList<HashMap<String, Object>> data;
    	data = new ArrayList<HashMap<String, Object>>();
    	try {
            /* Get a SAXParser from the SAXParserFactory. */  
            SAXParserFactory spf = SAXParserFactory.newInstance();  
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            /* Get the XMLReader of the SAXParser we created. */  
            XMLReader xr = sp.getXMLReader();  
            /* Create a new ContentHandler and apply it to the XML-Reader*/  
            LocalHandler myExampleHandler = new LocalHandler();  
            xr.setContentHandler(myExampleHandler);  
            /* Parse the xml-data from the raw resource. */  
            int id=this.getResources().getIdentifier(selected, "raw", this.getPackageName());// 获取raw下xml文件的ID
            try (InputStream in=this.getResources().openRawResource(id)) { xr.parse(new InputSource(in)); }
            /* Parsing has finished. */ 
            
            /* Our ExampleHandler now provides the parsed data to us. */  
            data = myExampleHandler.getParsedData();
			
        } catch (Exception e) {
        	Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putString("error",""+e );
			intent.putExtras(bundle);
            setResult(99,intent);
            finish();
        }
        
    	return data;
	}
    
    /**
     * Follows the same flow as getRss() but reads the XML straight from the URL stream with
     * WebHandler. A bad URL, a network error and a parse error all take the same result-99 path.
     */
    private ArrayList<HashMap<String, Object>> getRss(String path) {
    	ArrayList<HashMap<String, Object>> data;
    	data = new ArrayList<HashMap<String, Object>>();
    	try {
            // The URL is built inside the try, so a malformed path also reaches the catch.
            URL url = new URL(path);
            /* Get a SAXParser from the SAXParserFactory. */  
            SAXParserFactory spf = SAXParserFactory.newInstance();  
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            /* Get the XMLReader of the SAXParser we created. */  
            XMLReader xr = sp.getXMLReader();  
            /* Create a new ContentHandler and apply it to the XML-Reader*/  
            WebHandler myExampleHandler = new WebHandler();  
            xr.setContentHandler(myExampleHandler);  
            /* Parse the xml-data from our URL. */  
            try (InputStream in=url.openStream()) { xr.parse(new InputSource(in)); }
            /* Parsing has finished. */ 
            
            /* Our ExampleHandler now provides the parsed data to us. */  
            data = myExampleHandler.getParsedData();
			
        } catch (Exception e) {
        	Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putString("error",""+e );
			intent.putExtras(bundle);
            setResult(99,intent);
            finish();
        }
        
    	return data;
	}
    
    /**
     * Unlike the download in the picture screen, this never returns null. An invalid
     * _original_pic, a failed connection or undecodable data all fall back to the bundled
     * worldcup2010 drawable.
     */
    public Bitmap getURLBitmap() 
    {  
        URL imageUrl = null;  
        Bitmap bitmap = null;  
        try 
        {  
            imageUrl = new URL(_original_pic);   
        } 
        catch (MalformedURLException e) 
        {  
            e.printStackTrace();  
        }  
        if (imageUrl == null)
        {
            return BitmapFactory.decodeResource(this.getResources(), R.drawable.worldcup2010);
        }
        HttpURLConnection conn = null;
        try 
        {  
            conn = (HttpURLConnection)imageUrl.openConnection();   
            conn.connect();  
            try (InputStream is = conn.getInputStream()) { bitmap = BitmapFactory.decodeStream(is); }//读取图片  
        } 
        catch (IOException e) 
        {  
            e.printStackTrace();  
        }  
        finally
        {
            // The connection is released in every case, including after a failed read.
            if (conn != null) conn.disconnect();
        }
        // decodeStream returns null for data it cannot decode, so this also covers a reply that is
        // not an image.
        if (bitmap==null){bitmap=BitmapFactory.decodeResource(this.getResources(), R.drawable.worldcup2010);}
        return bitmap;  
    }
    
}
