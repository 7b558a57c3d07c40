/*
 * Loads the preference screen from XML and attaches change listeners to two of its entries. For a
 * single hard-coded account id, the experimental switch is made visible, and each toggle is copied
 * into the shared MainActivity.premium flag. Picking a theme maps the chosen list value to an
 * AppCompatDelegate night mode, which sets the app's default.
 */
package app.example;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.google.firebase.auth.FirebaseAuth;
import com.fenleza.incrediblemath.MainActivity;
import com.fenleza.incrediblemath.R;

public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // This must run first, because findPreference below only finds keys that this XML
        // inflated.
        setPreferencesFromResource(R.xml.preferences, rootKey);
        // The experimental switch is only shown for this one account
        if(FirebaseAuth.getInstance().getUid().equals("P2QXdvY3lAWXYFwzZRT5C1CWZQm1")){
            SwitchPreference preference = findPreference("experimental");
            preference.setVisible(true);
            // The cast assumes a switch always passes a Boolean, and returning true lets the
            // switch keep its new state.
            preference.setOnPreferenceChangeListener((changedPreference, newValue) -> {
                MainActivity.premium = (boolean)newValue;
                return true;
            });
        }

        ListPreference themePref = findPreference("theme");
        themePref.setOnPreferenceChangeListener((changedPreference, newValue) -> {
            // The cases must match the list's entry values exactly. An unmatched value leaves
            // night mode unchanged but the change is still accepted.
            switch (newValue.toString()){
                case "System":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    break;
                case "Dark":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    break;
                case "Light":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
                case "Battery":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
            }
            return true;
        });
    }
}
