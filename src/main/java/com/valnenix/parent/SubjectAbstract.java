/*
 * Shows a school's introduction text. onCreate reads schoolId from the Intent and calls show,
 * which fetches the introduction on a worker thread and sets the text on the UI thread through
 * mHandler.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenix.data.BaseDataService;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.ProgressDialogEx;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectAbstract extends Activity
{

	private Handler mHandler = new Handler();

	private String schoolId;
	private TextView subjectabstract_content;
	private ImageView subjectabstract_back;

	private ProgressDialogEx progressDlgEx;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subjectabstract);
		progressDlgEx = new ProgressDialogEx(SubjectAbstract.this,
				mHandler);
		// Passed on to the request unchanged; it is null if the extra is missing.
		schoolId = getIntent().getStringExtra("schoolId");
		subjectabstract_back = (ImageView) findViewById(R.id.subjectabstract_back);
		subjectabstract_content = (TextView) findViewById(R.id.subjectabstract_content);
		
		subjectabstract_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent in = new Intent();
				finish();

			}
		});
		show();
	}

	private void show()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
				  progressDlgEx
					.simpleModeShowHandleThread();
				JSONObject jsobj = BaseDataService
						.coachIntroduce(2,schoolId);
				
				// Codes other than 100 leave the text unchanged.
				if (jsobj.getInt("code") == 100)
				{

				    final JSONArray result=jsobj
				    			.getJSONArray("results");

					// Parsing happens inside the posted runnable, so it runs on the UI thread.
					mHandler.post(new Runnable()
					{
						public void run()
						{	
							
							List list = JsonUtils
									.parseJsonArray(result);
							// Each entry overwrites the text, so only the last one shows: with 3
							// entries the third's introduce is displayed, and with none the text
							// stays as the layout set it.
							for (int i = 0; i < list.size(); i++)
							{
								Map map = (Map) list.get(i);
								subjectabstract_content.setText("简介:"+map.get("introduce").toString());								
							}
						}										
				    });				      				    			
			    }
				} catch (NetConnectionException e)
				{
			   // Errors are only logged; the user sees no message and the text stays unchanged.
			   e.printStackTrace();

				} 
				catch (JSONException e)
				{
			  e.printStackTrace();

				}
				finally
				{
					progressDlgEx.closeHandleThread();							
				}
			}
		}).start();								
    }
}
