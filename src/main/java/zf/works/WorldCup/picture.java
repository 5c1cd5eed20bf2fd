/*
 * Shows one team's detail screen by parsing the bundled raw XML resource named teams with a SAX
 * handler. The handler keeps the picture URL and the name entries that belong to the Id passed in
 * the launching intent. The picture is then downloaded on the main thread and the names are
 * listed. onCreate must call getRss before getURLBitmap, because the handler writes pic_path, an
 * activity field, while parsing and getURLBitmap reads it afterwards. Tapping a listed name opens
 * the item activity with the same Id and the tapped name.
 */
package zf.works.WorldCup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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

public class picture extends Activity {
	ImageView pic;
	TextView topic;
	String name;
	String page;
	String Id;
	String path;
	/**
	 * Set only by WebHandler, when a picture element closes inside the block whose id text equals
	 * Id; it stays null if no block matches.
	 */
	String pic_path;
	ImageView bg;
	/**
	 * Rows built by WebHandler, each holding a name string and an icon drawable id; the adapter
	 * and the click listener both index into this same list.
	 */
	ArrayList<HashMap<String, Object>> single=new ArrayList<HashMap<String, Object>>(); 
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before setContentView, otherwise the framework throws.
    	this.requestWindowFeature(Window.FEATURE_PROGRESS);
    	super.onCreate(savedInstanceState);
    	// The fetches below run on the main thread; Android throws there unless network access is allowed.
    	StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		setContentView(R.layout.picture);
		// Id selects which team block of the XML is used, while name is only shown as the title.
		Bundle bundle=this.getIntent().getExtras();
		topic=(TextView)findViewById(R.id.topic);
		pic=(ImageView)findViewById(R.id.pic);
		bg=(ImageView)findViewById(R.id.bg);
		bg.setImageDrawable(this.getResources().getDrawable(R.drawable.bg460));  
		Id=bundle.getString("Id");
		name=bundle.getString("name");
		// Parsing has to finish here, before getURLBitmap, since it is what fills pic_path.
		single=getRss();
		pic.setImageBitmap(getURLBitmap());
		topic.setText(name);
		// SimpleAdapter copies each row's name into name1 and binds its icon drawable id to the
		// bar1 view.
		SimpleAdapter qu=new SimpleAdapter(picture.this,
				single, 
				R.layout.picture_list, 
				new String[]{"name","icon"}, 
				new int[]{R.id.name1,R.id.bar1});
		((ListView)findViewById(R.id.picture)).setAdapter(qu);
		((ListView)findViewById(R.id.picture)).setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes the same list the adapter shows, so this is the name of the
				// tapped row.
				String item_name=single.get(position).get("name").toString();
				Intent intent_item=new Intent();
				intent_item.setClass(picture.this, item.class);
				Bundle bundle=new Bundle();
				bundle.putString("Id",Id);
				bundle.putString("item_name", item_name);
				intent_item.putExtras(bundle);
				startActivity(intent_item);
			}
		});
    }
    
    
    /**
     * Collects the name rows and the picture URL for the team whose id text equals the outer Id.
     * The text of each id element is remembered in Id_flag, and later picture and name elements
     * are compared against it. An id element must therefore come before the picture and name
     * elements of its block, since Id_flag is null until the first id closes.
     */
    public class WebHandler extends DefaultHandler
    {
        /** List to hold Parsed data */
    	ArrayList<HashMap<String, Object>> rows;
    	HashMap<String, Object> row;
    	StringBuffer buf_id;
    	StringBuffer buf_pic;
        StringBuffer buf_name;
        StringBuffer buf_des;
        StringBuffer buf_content;
        String Id_flag;
        
        private boolean id = false;
        private boolean name = false;
        private boolean picture = false;
        private boolean description = false;
        private boolean item = false;
        private boolean content = false;
        private boolean flag = false;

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
        	// Each tracked element starts a fresh buffer, so text never carries over from one
        	// element into the next; description only sets a flag, because names are taken only
        	// while inside it.
        	if (localName.equals("id"))
            { 
            	this.id=true;
            	buf_id=new StringBuffer();
            }
        	else if (localName.equals("picture"))
            { 
            	this.picture=true;
            	buf_pic=new StringBuffer();
            }
        	else if (localName.equals("description"))
            { 
            	this.description=true;
            }
            else if (localName.equals("name"))
            { 
            	this.name=true;
            	// A new row map is made for each name element and is filled when that name closes.
            	row=new HashMap<String, Object>();
            	buf_name=new StringBuffer();
            }
            else if (localName.equals("content"))
            { 
            	this.content=true;
            	buf_content=new StringBuffer();
            } 
        }

        /** Gets be called on closing tags like:
         * &lt;/tag&gt; */
        @Override
        public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException
        {	
        	if (localName.equals("id")){ 
        		Id_flag=buf_id.toString();
        		this.id=false;
        	}
            else if (localName.equals("picture")){ 
            	// Only the picture of the matching block is kept; if several blocks match, the
            	// last one wins.
            	if(Id_flag.equals(Id))
            		pic_path=buf_pic.toString();
        		this.picture=false;
            }
            else if (localName.equals("description")){ 
            	this.description=false;
            }
            else if (localName.equals("name")){ 
    			row.put("name", buf_name.toString());  
    			row.put("icon", R.drawable.other);            
            	// The row is added only when the current block matches Id and the name lies inside
            	// a description element. For example, with Id 7 a name under id 3 is built but
            	// dropped.
            	if(Id_flag.equals(Id)&&description)
            		rows.add(row);
            	this.name=false;
            }
            else if (localName.equals("content")){ 
            	this.content=false;
            }   
        }
        
        /** Gets be called on the following structure:
         * &lt;tag&gt;characters&lt;/tag&gt; */
        @Override
        public void characters(char ch[], int start, int length)
        {
            // Name text is collected only inside description. A name outside it falls through to
            // the id and picture checks, whose flags are false at that point, so its text is
            // ignored.
            if(this.name&&description){
            	buf_name.append(ch, start, length);
        	}
            else if(this.id){
            	buf_id.append(ch, start, length);
        	}
            else if(this.picture){
            	buf_pic.append(ch, start, length);
        	}
           
        }
    }
    
    /**
     * Parses the raw teams resource. On any failure it sets result code 99 with the exception text
     * under error and calls finish. finish does not stop onCreate, so the caller still receives
     * the empty list made here.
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
            WebHandler myExampleHandler = new WebHandler();  
            xr.setContentHandler(myExampleHandler);  
            /* Parse the xml-data from the raw resource. */  
            int id=this.getResources().getIdentifier("teams", "raw", this.getPackageName());// 获取raw下xml文件的ID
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
     * Returns the decoded image at pic_path. It returns null when pic_path is null or malformed,
     * when the connection fails or when the stream cannot be decoded, and the ImageView then shows
     * nothing.
     */
    public Bitmap getURLBitmap() 
    {  
        URL imageUrl = null;  
        Bitmap bitmap = null;  
        try 
        {  
            imageUrl = new URL(pic_path);   
        } 
        catch (MalformedURLException e) 
        {  
            e.printStackTrace();  
        }  
        if (imageUrl == null)
        {
            return bitmap;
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
        return bitmap;  
    }
}
