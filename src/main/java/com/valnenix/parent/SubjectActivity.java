/*
 * Subject screen: reads the integer type extra, titles the page by it and adds a SubjectList built
 * with the same type to fill subject_main.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SubjectActivity extends Activity
{
    private LinearLayout subject_main;
	private ImageView subject_back;
	private TextView subject_name;
	private SubjectList view;
	private int type;
    
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject);
        // Read before the title and the list are built, since both depend on it; a missing extra
        // gives 0, which matches none of titles 1 to 8 and leaves the layout's default text.
        type= getIntent().getIntExtra("type",0);
       	subject_main = (LinearLayout)findViewById(R.id.subject_main);
       	subject_back = (ImageView)findViewById(R.id.subject_back);
       	subject_name = (TextView)findViewById(R.id.subject_name);
       	
       	//初始化标题
       	if(type==1)  subject_name.setText("语文");
       	if(type==2)  subject_name.setText("数学");
       	if(type==3)  subject_name.setText("英语");
       	if(type==4)  subject_name.setText("理化");
       	if(type==5)  subject_name.setText("副科");
       	if(type==6)  subject_name.setText("琴棋书画");
       	if(type==7)  subject_name.setText("运动拓展");
       	if(type==8)  subject_name.setText("其它");
        
		// The list gets the same type as the title and fills the whole container.
		view = new SubjectList(SubjectActivity.this,type);
		subject_main.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));  
		subject_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();

			}
		});
        
    }
    
}
