/*
 * A small test screen with a text box and two buttons that show toasts. The second button checks
 * the text: empty text shows a prompt and renames the first button to "Sample". Otherwise the text
 * is parsed as an int, passed with 5 to Class_Math.Sum, and the result is toasted. The first
 * button calls Sum(2, 5), discards the result and toasts its own current caption.
 */
package com.example.leca.lecaea;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Activity_New_Test extends AppCompatActivity{

    Button button1;
    Button button2;
    EditText textBox;

    Class_Math mathHelper = new Class_Math();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_test);

        textBox = findViewById(R.id.textbox);
        button1 = findViewById(R.id.Activity_New_Test_btn_1);
        button2 = findViewById(R.id.Activity_New_Test_btn_2);


        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only exactly empty text takes this branch. Whitespace goes on to the parse,
                // which throws NumberFormatException and shows the same prompt.
                if (textBox.getText().toString().equals(""))
                {
                    Toast.makeText(Activity_New_Test.this, "متنی را وارد کنید", Toast.LENGTH_LONG).show();
                    // After this, pressing the first button toasts "Sample".
                    button1.setText("Sample");
                }
                else {
                    // "7" shows 12; text that is not a whole number shows the prompt again.
                    try {
                        int number = Integer.valueOf(textBox.getText().toString());
                        int sum = mathHelper.Sum(number,5);
                        Toast.makeText(Activity_New_Test.this, String.valueOf(sum), Toast.LENGTH_LONG).show();
                    } catch (NumberFormatException e) {
                        Toast.makeText(Activity_New_Test.this, "متنی را وارد کنید", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mathHelper.Sum(2,5);
                Toast.makeText(Activity_New_Test.this, button1.getText().toString(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
