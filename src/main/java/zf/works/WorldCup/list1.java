/*
 * Builds a list screen of either the nine fixed venues or the scheduled match activities, chosen
 * by the "Flag" extra, and opens single with the tapped row. For anything other than "place",
 * getRss fetches five pages of activity XML over HTTP, and the inner WebHandler parses each into
 * rows keyed name, Id, icon and page. getRss stores its page argument in the page field before
 * parsing, and the handler reads that field as it builds each row. A failed fetch sets result code
 * 99 with the exception text and finishes the activity, but its empty list is still returned and
 * onCreate goes on.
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

public class list1 extends Activity {
	String Flag;
	TextView topic;
	/**
	 * Holds the name of the last tapped row, passed on to single.
	 */
	String name="";
	String path1="http://api.events.example:4001/get_tag_activities?location=%E5%8D%97%E9%9D%9E&tag=%E4%B8%96%E7%95%8C%E6%9D%AF%E6%AF%94%E8%B5%9B&page=1&user_id=YOUR_USER_ID&session_key=YOUR_SESSION_KEY";
	String path2="http://api.events.example:4001/get_tag_activities?location=%E5%8D%97%E9%9D%9E&tag=%E4%B8%96%E7%95%8C%E6%9D%AF%E6%AF%94%E8%B5%9B&page=2&user_id=YOUR_USER_ID&session_key=YOUR_SESSION_KEY";
	String path3="http://api.events.example:4001/get_tag_activities?location=%E5%8D%97%E9%9D%9E&tag=%E4%B8%96%E7%95%8C%E6%9D%AF%E6%AF%94%E8%B5%9B&page=3&user_id=YOUR_USER_ID&session_key=YOUR_SESSION_KEY";
	String path4="http://api.events.example:4001/get_tag_activities?location=%E5%8D%97%E9%9D%9E&tag=%E4%B8%96%E7%95%8C%E6%9D%AF%E6%AF%94%E8%B5%9B&page=4&user_id=YOUR_USER_ID&session_key=YOUR_SESSION_KEY";
	String path5="http://api.events.example:4001/get_tag_activities?location=%E5%8D%97%E9%9D%9E&tag=%E4%B8%96%E7%95%8C%E6%9D%AF%E6%AF%94%E8%B5%9B&page=5&user_id=YOUR_USER_ID&session_key=YOUR_SESSION_KEY";

	String[] pavilions={"洛夫特斯球场","莫卡巴球场","皇家班佛肯球场","姆博贝拉球场","自由州球场","埃利斯公园球场","德班球场","绿点球场","曼德拉湾球场"};
	/**
	 * Written by getRss just before each parse and read by WebHandler, so it only labels rows
	 * correctly while one fetch at a time runs on the calling thread.
	 */
	String page;
	ImageView bg;

	ArrayList<HashMap<String,Object>> entries,page1Entries,page2Entries,page3Entries,page4Entries,page5Entries;
	
	int num;
	
	public void onCreate(Bundle savedInstanceState) {
	
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		// The fetches below run on the main thread; Android throws there unless network access is allowed.
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		setContentView(R.layout.list1s);

		
		
		bg=(ImageView)this.findViewById(R.id.bg);		
		bg.setImageDrawable(getResources().getDrawable(R.drawable.bg460));
			
		topic=(TextView)this.findViewById(R.id.topic);
		// final so the click listener can read the Flag extra again on each tap; a missing Flag
		// extra throws at the check below.
		final Bundle bundle = this.getIntent().getExtras();
		
		entries = new ArrayList<HashMap<String, Object>>();
		
		if(bundle.getString("Flag").equals("place") ){
			topic.setText("比赛场馆");
			// The bound 8 is tied to the nine entries in pavilions; adding a venue means changing both
			// this loop and the switch in the click handler.
			for(int i=0;i<=8;i++){
				HashMap<String,Object> venue=new HashMap<String,Object>();	
				venue.put("name", pavilions[i]);
				venue.put("icon", R.drawable.other);
				entries.add(venue);
				}
		}else {
			topic.setText("比赛赛程");
			// Each call blocks until its page is downloaded and parsed; a page that fails yields
			// an empty list, so the merged list simply lacks its rows.
			page1Entries=getRss(path1,"1");
			page2Entries=getRss(path2,"2");
			page3Entries=getRss(path3,"3");
			page4Entries=getRss(path4,"4");
			page5Entries=getRss(path5,"5");

				// entries becomes the same list object as page1Entries, so the later pages are
				// appended to it; the result is pages 1 to 5 in that order.
				entries=page1Entries;
				for(int i=0;i<page2Entries.size();i++){	entries.add(page2Entries.get(i));	}
				for(int i=0;i<page3Entries.size();i++){	entries.add(page3Entries.get(i));	}
				for(int i=0;i<page4Entries.size();i++){	entries.add(page4Entries.get(i));	}
				for(int i=0;i<page5Entries.size();i++){	entries.add(page5Entries.get(i));	}		
			
			}
			
	
		
		//创建一个SimpleAdapter
		SimpleAdapter qu = new SimpleAdapter(this, entries, R.layout.list1,new String[] { "name","icon"}, new int[] { R.id.name,R.id.icon});
		//把数据填充到界面
		ListView barlist=(ListView)findViewById(R.id.list1);
		barlist.setAdapter(qu);	
		
		((ListView) findViewById(R.id.list1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> l,
					View v, int position, long id) {
				
				String selected="";
				String Flag;
				// Place rows get a code made of "s" plus their position, and activity rows get
				// their parsed Id.
				if(bundle.getString("Flag").equals("place")){
					Flag="place";
					// Positions 0 to 8 follow the order of pavilions, so position 3 sends "s3";
					// default leaves selected as an empty string.
					switch (position) {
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

					default:
						break;
					}
				}else {
					Flag="activity";			
					// Reads the Id key that WebHandler fills; in this mode entries holds pages 1
					// to 5 in order, so position indexes that merged list.
					selected=entries.get(position).get("Id").toString();
					
				} 
				name=entries.get(position).get("name").toString();	
				
				// single receives Flag ("place" or "activity"), selected (the venue code or
				// activity Id) and the row's name.
				Intent intent_list1 = new Intent();
				intent_list1.setClass(list1.this, single.class);
		
				Bundle bundle1 = new Bundle();		
				bundle1.putString("Flag", Flag);
				bundle1.putString("selected", selected);
				bundle1.putString("name", name);
		
		
				intent_list1.putExtras(bundle1);	
								
				startActivity(intent_list1);	
				
				
			}
		});
	}
	
	

		 //用于在线
	private  ArrayList<HashMap<String,Object>>  getRss(String path,String i) 
	 {
	     URL url = null;
	     ArrayList<HashMap<String,Object>> data = new ArrayList<HashMap<String, Object>>(); 
	    // Set before parsing because the handler copies it into every row it builds from this
	    // page.
	    page=i;
	     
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
public class WebHandler extends DefaultHandler 
{
		// 记录要收集的数据的元素的标签是否被找到。 
			private boolean
							acts= false,
							act = false,
							id = false,
							name = false;
		/**
		 * buf_id keeps the text of the most recent id element and is read when the next name
		 * closes, so each activity must give its id before its name.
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

		/**
		 * Flags mark which element is open so characters knows where text belongs; opening a name
		 * starts a new row as well as a new buffer.
		 */
		public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException 
		{
			if (localName.equals("activities")) 
			{
				this.acts = true;
							
			} 
			else if (localName.equals("activity")) 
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
			if (localName.equals("activities")) 
			{
				this.acts = false;
			} 
			else if (localName.equals("activity")) 
			{
				this.act= false;
			} 
			else if (localName.equals("id")) 
			{
				this.id= false;
			} 
			else if (localName.equals("name")) 
			{	
				 // Every closing name adds one row, even outside an activity, where its name text
				 // stays empty because characters only collects inside one. Example:
				 // <activity><id>7</id><name>A</name></activity> parsed for page "2" gives icon,
				 // name "A", Id "7", page "2".
				 this.name= false;

				 	row.put("icon",  R.drawable.other);
									row.put("name", buf_cn.toString());
									row.put("Id", buf_id.toString());	
									row.put("page", page);	
							
									rows.add(row);
							
			} 
		
		}
		
		public void characters(char[] ch, int start, int length) 
		{
			// SAX may split one element's text over several calls, so text is appended rather than
			// assigned.
			if (this.id&&this.act) 
			{
				buf_id.append(ch, start, length); 
			} 
			else if (this.name&&this.act) 
			{ 
				buf_cn.append(ch,start,length);
			}
		}


	}   
	
	
}
