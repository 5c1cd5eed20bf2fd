/*
 * Shows one team's name and text on the item screen. onCreate takes Id and item_name from the
 * launching intent's extras, then parses the raw XML resource named "teams" with the inner SAX
 * handler. The handler writes straight into the activity's item_content field while it parses, so
 * getRss has to finish before item_desc gets its text. Any exception during parsing sets result
 * code 99 with the exception text under "error" and finishes the activity.
 */
package zf.works.WorldCup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class item extends Activity{
	
	ImageView pic,bg;
	TextView item_desc,topic;
	ArrayList<HashMap<String,Object>> single=new ArrayList<HashMap<String,Object>>();

	String Id,item_name,item_content;
	
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item);
		
		// The extras are read without a null check, so the launching intent must carry Id and
		// item_name.
		Bundle bundle = this.getIntent().getExtras();
		topic=(TextView)this.findViewById(R.id.topic);
		item_desc=(TextView)this.findViewById(R.id.item_desc);

		Id=bundle.getString("Id");
		item_name=bundle.getString("item_name");
		
		// getRss fills item_content as a side effect of parsing, which is why it runs before the
		// text views are set; if no content element matched, item_content stays null.
		single=getRss();
		
		topic.setText(item_name);
		item_desc.setText(item_content);
		
	}	
	

 
	 //用于读取本地数据
	private  ArrayList<HashMap<String,Object>>  getRss() 
	 {
		 ArrayList<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
		 
		 	try {
		 		SAXParserFactory spf = SAXParserFactory.newInstance();
		 		spf.setNamespaceAware(true);
		 		SAXParser sp = spf.newSAXParser();
		 		XMLReader xr = sp.getXMLReader();
		 		WebHandler myExampleHandler = new WebHandler();	//自定义handler
		 		xr.setContentHandler(myExampleHandler);      	//自定义handler
		 		
		 		// 获取本地RAW文件，获取XML数据
		 		int id=this.getResources().getIdentifier("teams", "raw",getPackageName()); 
		 		// try-with-resources closes the stream even when parsing throws.
		 		try (InputStream in=this.getResources().openRawResource(id)) { xr.parse(new InputSource(in)); }
		 		
		 		data = myExampleHandler.getParsedData();
		 	}
		 	catch (Exception e) 
		 	{
		 		// finish() does not leave onCreate, so after the error result is set the caller
		 		// still gets the empty data list and onCreate carries on.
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
							id = false,
							name = false,				
							picture =false,
							description =false,
							item=false,
							content=false;

			/**
			 * Each buffer is replaced when its element opens; Id_flag and name_flag keep the text
			 * of the last closed id and name element.
			 */
			StringBuffer	buf_pic,buf_name,buf_id,buf_des,buf_content;
			String Id_flag,name_flag;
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
			if (localName.equals("id")) 
			{
				this.id = true;
				buf_id = new StringBuffer();
				
			} else if (localName.equals("description")) 
					{
						// description is flagged only when the last id text equals the requested
						// Id, which limits name collection to that team's description.
						if(Id_flag.equals(Id))
						this.description= true;
					}else if (localName.equals("name")) 
							{
							 this.name= true;	
							 buf_name = new StringBuffer();
							}else if (localName.equals("content")) 
									{
									 this.content= true;
									 buf_content = new StringBuffer();
									}
		}

		public void endElement(String namespaceURI, String localName, String qName) throws SAXException 
		{
			if (localName.equals("id")) 
			{
				Id_flag=buf_id.toString();
				
				this.id = false;
			}
		 
			else if (localName.equals("description")) 
					{
						this.description= false;
					}else if (localName.equals("name")) 
							{
							name_flag=buf_name.toString();
							this.name= false;	
							
							}else if (localName.equals("content")) 
									{
									// item_content is overwritten whenever a content element
									// closes after a name whose collected text equals item_name,
									// so the last match in the document wins.
									if(name_flag.equals(item_name))
										item_content=buf_content.toString();
									this.content= false;
									}
		}
		public void characters(char[] ch, int start, int length) 
		{
			// Name text is kept only while inside a matching description; a name anywhere else
			// leaves buf_name empty, so name_flag becomes an empty string.
			if (this.name&&this.description) 
			{
				buf_name.append(ch, start, length); 
			} 
			else if (this.id) 
			{ 
				buf_id.append(ch,start,length);
			}else if (this.content)
			{
				buf_content.append(ch, start, length);
			}
		}


	}  
	
}
