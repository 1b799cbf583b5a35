/*
 * Runs one quiz taken from the static quizObj, which the caller sets before starting this screen.
 * onCreate parses quizObj's JSON content into Question objects, one per array element.
 * loadQuestion then shows them one at a time with up to four radio options. A single button steps
 * through a cycle: disabled until an option is picked, then "Check Answer" scores the pick, then
 * "Continue >" moves to the next question. After the last question, the completion flag and score
 * are saved on quizObj and the button offers "Retry". qIndex, qSelect and numCorrect are static,
 * so they outlive an instance and are reset in onCreate.
 */
package com.garleren.englishinterview.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.Question;
import com.garleren.englishinterview.models.QuizGameObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizGameActivity extends BaseActivity{
	/**
	 * Assigned by QuizTabActivity just before it launches this screen.
	 */
	public static QuizGameObj quizObj 		= null;
	/**
	 * Index into arrQ of the question shown. It is set to -1 after the last question, so the next
	 * increment in checkAnswer restarts the quiz at 0.
	 */
	private static int qIndex          		= 0;
	/**
	 * Position of the checked option within the radio group, or -1 when nothing is checked.
	 */
	private static int qSelect         		= -1;
	private static int numCorrect  			= 0;
	
	private TextView  qTitle			  	= null;
	private TextView  qNumber			  	= null;
	private TextView  qName			  		= null;
	
	private String  q_type			  		= "";
	private String  q_title			  		= "";
	private String  q_content			    = "";
	private int   q_number              	= 0;
	
	private RadioGroup group           		= null;
	private RadioButton ra            		= null;
	private RadioButton rb            		= null;
	private RadioButton rc            		= null;
	private RadioButton rd            		= null;
	private Button btnCheckAnswer     		= null;
	private TextView alertAnswer      		= null;
	private TextView resultContent    		= null;
	private TextView resultScore    		= null;
	
	private ArrayList<Question> arrQ 		= null;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		try {
			q_type			= quizObj.type;
			q_title			= quizObj.title;
			q_content		= quizObj.content;
			q_number		= quizObj.q_num;
		} catch (Exception e) {
			// quizObj is static, so a process started again by the system has none; the
			// screen then closes and leaves the quiz list under it.
			e.printStackTrace();
			finish();
			return;
		}
		
		ImageButton btn_back = (ImageButton) findViewById(R.id.btnBack);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			}
		});
		
		qTitle	= (TextView)findViewById(R.id.q_title); 
		qTitle.setTypeface(fontBold);
		qTitle.setText(q_title);

		qNumber	= (TextView)findViewById(R.id.q_number); 
		qNumber.setTypeface(font); 
		// Pluralizes on the count, e.g. 1 gives "1 Question" and 0 gives "0 Questions".
		qNumber.setText(q_number +" Question" + ((q_number != 1)? "s" :""));
		
		qName	= (TextView)findViewById(R.id.q_name); 
		qName.setTypeface(fontBold); 
		
		
        resultContent		= (TextView)findViewById(R.id.result_content);
        resultContent.setTypeface(fontBold);
		
        resultScore			= (TextView)findViewById(R.id.result_score);
        resultScore.setTypeface(fontBold); 
        
        group 				= (RadioGroup)findViewById(R.id.q_options);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The option's position among the group's children is used directly as an index
				// into the question's answer list. clearCheck also lands here with -1 and enables
				// the button, which loadQuestion then disables again.
				qSelect 	= group.indexOfChild(group.findViewById(checkedId));
				btnCheckAnswer.setEnabled(true);
			}
		});
        
        ra 	= (RadioButton)findViewById(R.id.a); 
        rb 	= (RadioButton)findViewById(R.id.b);
		rc 	= (RadioButton)findViewById(R.id.c);
		rd 	= (RadioButton)findViewById(R.id.d);
		
		alertAnswer			= (TextView)findViewById(R.id.alert_answer);
        alertAnswer.setTypeface(font);
        alertAnswer.setVisibility(View.GONE);
        
        btnCheckAnswer		= (Button)findViewById(R.id.btnCheckAnswer);
        btnCheckAnswer.setTypeface(fontBold);
        btnCheckAnswer.setEnabled(false);
        btnCheckAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAnswer();
			}
		});
        
        // Each element needs "question_name", a "question_content" array of option texts and a
        // "question_answer" array parallel to it. If any element fails to parse, arrQ keeps the
        // questions built before the failure. For example, a missing key in the third element
        // leaves two questions.
        try {
			arrQ = new ArrayList<Question>();
			JSONArray arrContent = new JSONArray(q_content);
			for(int i = 0 ; i < arrContent.length() ; i++){
				JSONObject obj 		= arrContent.getJSONObject(i);
			    String q_name 		= obj.getString("question_name");
			    JSONArray arrContentQ =  obj.getJSONArray("question_content");
			    ArrayList<String> arrContents = new ArrayList<String>();
				for (int j = 0;j < arrContentQ.length(); j++) {
					arrContents.add(arrContentQ.getString(j));
			    }
				JSONArray arrAnswer =  obj.getJSONArray("question_answer");
				ArrayList<String> arrAnQ = new ArrayList<String>();
				for (int j = 0;j < arrAnswer.length(); j++) {
					arrAnQ.add(arrAnswer.getString(j));
			    }
				Question qu = new Question(i+1, q_name, arrContents, arrAnQ);
				arrQ.add(qu);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
        
        // The counters are static and may still hold values from an earlier quiz, so they are
        // zeroed before the first question.
        numCorrect 	=  0;
		qIndex     	= 0;
        
        loadQuestion();
	} 
	
	private void loadQuestion(){	
		if(qIndex >= arrQ.size()){
            String result = "";
            // The message compares numCorrect with q_number from quizObj rather than with
            // arrQ.size(). With q_number 5, a score of 5 gives "Excellent!", 2 gives "Great job!"
            // and 0 gives "Bad luck!".
            if(numCorrect == q_number){
            	result = "Excellent!";
            }else if(numCorrect > 0){
            	result = "Great job!";
            }else{
            	result = "Bad luck!";
            }
            
            result = result + " Your score:";
            quizObj.isCompleted		= 1;
            quizObj.num_result		= numCorrect;
            quizObj.save();
            
            group.setVisibility(View.INVISIBLE);
            qName.setVisibility(View.INVISIBLE);
            alertAnswer.setVisibility(View.GONE);
            resultScore.setVisibility(View.VISIBLE);
            resultScore.setText(numCorrect + "/" + q_number);
			
            resultContent.setVisibility(View.VISIBLE);
			resultContent.setText(result);
			
			// Leaving the button selected sends the next click down checkAnswer's else branch.
			// That branch increments qIndex from -1 to 0 and reloads the first question.
			btnCheckAnswer.setSelected(true);
			btnCheckAnswer.setEnabled(true);
			btnCheckAnswer.setText("Retry");
			qIndex		= -1;
			numCorrect	= 0;
            return;
        }
		
		// This disable comes after clearCheck's listener has re-enabled the button, so a new
		// question starts with the button off until an option is picked.
		btnCheckAnswer.setEnabled(false);
		resultScore.setVisibility(View.GONE);
        resultContent.setVisibility(View.GONE);
        group.setVisibility(View.VISIBLE);
        qName.setVisibility(View.VISIBLE);
        int index = 0;
        
		Question q = arrQ.get(qIndex);
		
		if(q != null){
			qName.setText(qIndex+1 + ". " + q.qName);
			// Options C and D are made visible again before hiding, because the previous question
			// may have hidden them. Two options hide C and D, three hide only D. Options past the
			// fourth are ignored by the switch.
			rc.setVisibility(View.VISIBLE);
			rd.setVisibility(View.VISIBLE);
			if(q.arrContents.size() == 2){
				rc.setVisibility(View.GONE);
				rd.setVisibility(View.GONE);
			}else if(q.arrContents.size() == 3){
				rd.setVisibility(View.GONE);
			}
			qSelect = -1;
			for (String a : q.arrContents) {
				switch (index){
				case 0:
					ra.setText("A. " + a);
					break;
				case 1:
					rb.setText("B. " + a);
					break;
				case 2:
					rc.setText("C. " + a);
					break;
				case 3:
					rd.setText("D. " + a);
					break;
				}
				index++;
			}
		}
	}
	
	private void checkAnswer(){
		// The selected state of the button marks which half of the cycle a click is in. Unselected
		// means score the current pick, selected means advance.
		if(!btnCheckAnswer.isSelected()){
			btnCheckAnswer.setSelected(true);
			btnCheckAnswer.setEnabled(true);
			btnCheckAnswer.setText("Continue >");
			alertAnswer.setVisibility(View.VISIBLE);
			
			Question q = arrQ.get(qIndex);
			
			// A pick is scored only when it falls inside the answer list. Each answer string is
			// read as an int, and 1 marks the correct option.
			if(qSelect >= 0 && qSelect < q.arrAnswers.size()){
				 //check value answer
				int value = Integer.valueOf(q.arrAnswers.get(qSelect));
				if(value == 1){
					alertAnswer.setText("✓ That's the right answer");
					// The alert's selected state tells correct from wrong, alongside the text.
					alertAnswer.setSelected(true);
					numCorrect++;
				}else{
					alertAnswer.setText("✕ Sorry, that's not right");
					alertAnswer.setSelected(false);
				}
			}
		}else{
			btnCheckAnswer.setText("Check Answer");
			btnCheckAnswer.setSelected(false);
			btnCheckAnswer.setEnabled(false);
			alertAnswer.setVisibility(View.GONE);
			qIndex++; 
			// Clears the radio selection before the next question. The listener's -1 is repeated
			// in the next line.
			group.clearCheck();
			qSelect	= -1;
			loadQuestion();
		}
	}
}
