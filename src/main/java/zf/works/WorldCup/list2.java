/*
 * Shows a second-level list with a matching autocomplete box, filled from one of two sources
 * picked by the "Flag" extra. For "place", getRss() reads the raw resource s0 with LocalHandler
 * and keeps only the string pairs of the array chosen by the "selected" int extra. Otherwise the
 * "selected" string is URL-encoded as a tag, and getRss(path) fetches activity XML that WebHandler
 * parses. Both handlers build rows keyed 图标 and 内容, plus 文件名 or Id, which feed the suggestion
 * array, the list adapter and the extras passed to single on a tap.
 */
package zf.works.WorldCup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class list2 extends Activity {
	String Flag,name,path,Encodelist1;
	AutoCompleteTextView myAutoCompleteTextView;
	ImageView bg;
	TextView topic;
	/**
	 * LocalHandler reads this while parsing, so it must be set before getRss() runs; it picks an
	 * array by zero-based position, and 5 takes every array.
	 */
	int selected=0;
	ArrayList<HashMap<String,Object>> list2s; 
	
	String[] con;
	String enc="UTF-8";
	
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		// The fetches below run on the main thread; Android throws there unless network access is allowed.
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		setContentView(R.layout.list2s);
		
		bg=(ImageView)this.findViewById(R.id.bg);
		bg.setImageDrawable(getResources().getDrawable(R.drawable.bg460));
		
		topic=(TextView)this.findViewById(R.id.topic);
		myAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.myAutoCompleteTextView);
	
		Bundle bundle = this.getIntent().getExtras();

		Flag=bundle.getString("Flag");
		name=bundle.getString("name");
		
		if(Flag.equals("place")){
			// getInt returns 0 when the extra is missing, which selects the first array.
			selected=bundle.getInt("selected");
		list2s=getRss();
			}else{
				// Flag is reused to hold the tag text here; the click handler later compares it
				// with "place", so any other tag sends taps down the web branch.
				Flag=bundle.getString("selected");
				try {
					// Percent-encoding as UTF-8 lets the tag sit inside the query string; a space,
					// for example, becomes "+".
					Encodelist1=URLEncoder.encode(Flag,enc);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}  
				path="http://api.events.example:4001/get_tag_activities?location=%E4%B8%8A%E6%B5%B7&tag="+Encodelist1+"&page=1&user_id=YOUR_USER_ID&session_key=YOUR_SESSION_KEY";
				list2s=getRss(path);
			}
		int j=list2s.size();
		con=new String[j];
			// con holds the suggestion strings, the text of every row in either branch.
			for(int i=0;i<j;i++){con[i]=list2s.get(i).get("内容").toString();}	
		
		topic.setText(name);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, con);  
	    myAutoCompleteTextView.setAdapter(adapter); 
	    
	    // Keys 图标 and 内容 bind to R.id.bar1 and R.id.name1 in the list2 layout.
	    SimpleAdapter barlist = new SimpleAdapter(this,list2s,R.layout.list2,new String[] { "图标","内容"},new int[] {R.id. bar1,R.id.name1});
		 
		ListView listv2=(ListView)findViewById(R.id.list2);
		listv2.setAdapter(barlist);
		
		((ListView) findViewById(R.id.list2)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> l,
					View v, int position, long id) {
				
				String cont,Flag2,name;
				// Place rows pass their 文件名 value as selected and their 内容 text as the name; web
				// rows pass their Id with an empty name and Flag "web".
				if(Flag.equals("place")){
					Flag2="place";
				cont=list2s.get(position).get("文件名").toString();
				name=list2s.get(position).get("内容").toString();
				
				Intent intent_list2 = new Intent();
				intent_list2.setClass(list2.this, single.class);
				Bundle bundle = new Bundle();
				bundle.putString("selected", cont);
				bundle.putString("Flag", Flag2);
				bundle.putString("name", name);
		
				intent_list2.putExtras(bundle);					
				startActivity(intent_list2);					
				}else{
					Flag2="web";
					name="";
					Intent intent_ha = new Intent();
					intent_ha.setClass(list2.this, single.class);
					cont=list2s.get(position).get("Id").toString();
					Bundle bundle = new Bundle();
					bundle.putString("selected", cont);
					bundle.putString("Flag", Flag2);
					bundle.putString("name", name);
					
					intent_ha.putExtras(bundle);		
					startActivity(intent_ha);		
				}
				
			}
		});
	}
	private  ArrayList<HashMap<String,Object>>  getRss() 
	 {
		 ArrayList<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
		 	try {
		 		SAXParserFactory spf = SAXParserFactory.newInstance();
		 		spf.setNamespaceAware(true);
		 		SAXParser sp = spf.newSAXParser();
		 		XMLReader xr = sp.getXMLReader();
		 		LocalHandler myExampleHandler = new LocalHandler();	//自定义handler
		 		xr.setContentHandler(myExampleHandler);      	//自定义handler
		 		
		 		// The raw resource is always s0; only selected decides which part of it is shown.
		 		try (InputStream in=this.getResources().openRawResource(R.raw.s0)) { xr.parse(new InputSource(in)); }
		 		
		 		data = myExampleHandler.getParsedData();
		 	}
		 	catch (Exception e) 
		 	{
		 		// Sets result code 99 with the exception text and finishes, but the empty list is
		 		// still returned and onCreate continues with it.
		 		Intent intent = new Intent();
		 		Bundle bundle = new Bundle();
		 		bundle.putString("error", "" + e );
		 		intent.putExtras(bundle);
		 		setResult(99,intent);
		 		finish();	
		 	}
		return data;
	 }
	
	
	 private  ArrayList<HashMap<String,Object>>  getRss(String path) 
	 {
	     URL url = null;
	     ArrayList<HashMap<String,Object>> data = new ArrayList<HashMap<String, Object>>(); 
	    
		try {
		  url = new URL(path);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			WebHandler myExampleHandler = new WebHandler();	//自定义handler
			xr.setContentHandler(myExampleHandler);      	//自定义handler
			try (InputStream in=url.openStream()) { xr.parse(new InputSource(in)); }   	//从网络获取XML数据    	  	
			// If openStream or parse throws, this assignment is skipped and data keeps the empty
			// list.
			data = myExampleHandler.getParsedData();
		}
		catch (Exception e) 
		{ 
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("error", "" + e );
			intent.putExtras(bundle);
			
			setResult(99,intent);
			
			finish();	
		}
		return data;
	 }
	
	 
//解析XML
	public  class LocalHandler extends DefaultHandler 
	{
		// 记录要收集的数据的元素的标签是否被找到。 
			private boolean
							root = false,
							dict = false,
							array = false,
							string = false;
			StringBuffer	buf_all,buf_2;
			/**
			 * num counts every string start in the whole document and pairs strings up; qu_Id
			 * counts closed arrays, so it equals the zero-based index of the array being read.
			 */
			int id=0,qu_Id=0,num=0;
		ArrayList<HashMap<String, Object>> rows;
		HashMap<String, Object> row;

		public ArrayList<HashMap<String, Object>> getParsedData() 
		{
			return this.rows;
		}

		public void startDocument() throws SAXException 
		{
			this.rows = new ArrayList<HashMap<String, Object>>();
		}

		public void endDocument() throws SAXException 
		{
			
		}

		public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException 
		{
			if (localName.equals("root")) 
			{
				this.root= true;
			} else if (localName.equals("dict")) 
					{
					this.dict = true;
					}else if (localName.equals("array")) 
							{
							this.array = true;
							} else if (localName.equals("string")) 
									{
									this.string = true;
									buf_all = new StringBuffer();
									buf_2 = new StringBuffer();
									// A new row starts at each even count, so strings 1 and 2, 3
									// and 4 and so on share a row; since num runs across arrays,
									// an array with an odd number of strings shifts the pairing in
									// every later array.
									if(num%2==0){row= new HashMap<String, Object>();}
										
									num++;
									}
		}

		public void endElement(String namespaceURI, String localName, String qName) throws SAXException 
		{
			if (localName.equals("root")) 
			{
				this.root= false;
			} 
			else if (localName.equals("dict")) 
					{
						this.dict = false;
					}else if (localName.equals("array")) 
							{
							// Counting on close means strings inside the first array see qu_Id 0,
							// those in the second see 1, and so on.
							qu_Id+=1;
							this.array = false;
							} else if (localName.equals("string")) 
									 {
									
									 id+=1;
										
												// After the increment in startElement, odd num marks
												// the first string of a pair, stored as 文件名, and
												// even num the second, stored as 内容, which completes
												// the row. Example with selected 1: strings in the
												// first array still make rows that are never added,
												// since qu_Id is 0; then
												// <string>f</string><string>T</string> in the second
												// array add a row with 文件名 f, 内容 T and the icon.
												if(selected==5){	
												if(num%2==0){
													row.put("图标",  R.drawable.other);
													row.put("内容", buf_2.toString());
													id+=1;
												rows.add(row);			
												}else{	row.put("文件名", buf_2.toString());}
										}else {
											if(qu_Id==selected){
												if(num%2==0){
													row.put("图标",  R.drawable.other);
													row.put("内容", buf_2.toString());	
												rows.add(row);
												}else{	row.put("文件名", buf_2.toString());	}
										}
									
											}
		
									 this.string= false;										 
									}
		}
		
		
		public void characters(char[] ch, int start, int length) 
		{
			// Only text inside a string element counts, and it reaches buf_2 under the same array
			// test that endElement uses, so skipped arrays leave buf_2 empty.
			if (this.string)
				{
					buf_all.append(ch, start, length); 
					if(selected==5)
					{ 
						buf_2.append(ch,start,length);
					}else if (qu_Id==selected){
						buf_2.append(ch,start,length);
					}
				} 
		}
	}
	 
	 
	//解析XML
	public class WebHandler extends DefaultHandler 
	{
			// 记录要收集的数据的元素的标签是否被找到。 
				private boolean
								acts= false,
								act = false,
								id = false,
								name = false;
			/**
			 * buf_id keeps the last id text and is read when the next name closes, so each entry
			 * must give its id before its name.
			 */
			StringBuffer	buf_id,buf_cn;
			ArrayList<HashMap<String, Object>> rows;
			HashMap<String, Object> row;
	
			public ArrayList<HashMap<String, Object>> getParsedData() 
			{
				return this.rows;
			}
	
			public void startDocument() throws SAXException 
			{
				this.rows = new ArrayList<HashMap<String, Object>>();
			}
	
			public void endDocument() throws SAXException 
			{
				// Nothing to do
			}
	
			public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException 
			{
				// Accepts both places/place and activities/activity documents; | on booleans
				// evaluates both sides but gives the same result as ||.
				if (localName.equals("places")|localName.equals("activities")) 
				{
					this.acts = true;
								
				} 
				else if (localName.equals("place")|localName.equals("activity")) 
				{
					this.act= true;
				} 
				else if (localName.equals("id")) 
				{
					this.id= true;
					buf_id = new StringBuffer();
				}else if (localName.equals("name")) 
				{
					 this.name= true;
					 buf_cn = new StringBuffer();
					 row= new HashMap<String, Object>();
				}
			}
	
			public void endElement(String namespaceURI, String localName, String qName) throws SAXException 
			{
				if (localName.equals("places")|localName.equals("activities")) 
				{
					this.acts = false;
				} 
				else if (localName.equals("place")|localName.equals("activity")) 
				{
					this.act= false;
				} 
				else if (localName.equals("id")) 
				{
					this.id= false;
				} 
				else if (localName.equals("name")) 
				{	
					 // Each closing name adds one row with the icon, the name text as 内容 and the
					 // latest Id; unlike list1's handler, no page key is stored.
					 this.name= false;	 
					 	row.put("图标",  R.drawable.other);
										row.put("内容", buf_cn.toString());
										row.put("Id", buf_id.toString());							
										rows.add(row);								
				} 
			
			}
			
			public void characters(char[] ch, int start, int length) 
			{
				// Text is taken for id and name wherever they appear, not only inside a place or
				// activity element.
				if (this.id) 
				{
					buf_id.append(ch, start, length); 
				} 
				else if (this.name) 
				{ 
					buf_cn.append(ch,start,length);
				}
			}
	
	
		}   
	
}
