/*
 * Keeps the list of available vault UIs and the selected one, and stores the selected UI's name in
 * a preference. The preference wrapper and the first selection are both resolved through
 * CacheDirResolver. getSelectedUi triggers the resolution, and selectUi overwrites the selection
 * in memory and in storage.
 */
package com.seltatra.hider.vault.commons;

import android.content.Context;

import com.seltatra.commons.observable.PreferenceWrapper;
import com.seltatra.commons.utils.CacheDirResolver;

import java.util.List;

public final class VaultUiManager
{

    private static final String    UI_ID_KEY    = "KEY_VAULT_UI_ID";

    /**
     * The empty string stands for no stored choice, in which case resolution falls back to the
     * first UI.
     */
    private static final String    DEFAULT_UI_ID = "";

    private List<VaultUi>          vaultUis;

    private VaultUi                selectedUi;

    private CacheDirResolver<PreferenceWrapper<String>, Void> uiIdStore = new CacheDirResolver<>(
            (value) -> createUiIdStore(value));

    /**
     * getSelectedUi calls this resolver only for its side effect of setting selectedUi; it returns
     * null.
     */
    private CacheDirResolver<Void, Context> defaultUiResolver = new CacheDirResolver<>(
            (context) -> resolveSelectedUi(context));

    private static PreferenceWrapper createUiIdStore(Void value)
    {
        return new PreferenceWrapper<>(VaultPreferences.preferences.get(null), UI_ID_KEY, DEFAULT_UI_ID, String.class);
    }


    public VaultUiManager(List<VaultUi> uis)
    {
        this.vaultUis = uis;
    }


    public List<VaultUi> getVaultUis()
    {
        return vaultUis;
    }


    private Void resolveSelectedUi(Context context)
    {
        // With one UI, it is chosen without reading the preference. An empty list leaves
        // selectedUi null. With several UIs, the stored name is matched against each UiInfo name,
        // for example "vault_ui_id_calculator" picks CalculatorVaultUi, and an unmatched name
        // falls back to index 0.
        if(vaultUis.size() == 1)
        {
            selectedUi = vaultUis.get(0);
        }
        else if(vaultUis.size() > 1)
        {
            String uiIdInStore = uiIdStore.get(null).get(context);
            if(!DEFAULT_UI_ID.equals(uiIdInStore))
            {
                for(VaultUi vaultUi : vaultUis)
                {
                    String id = vaultUi.getUiInfo().getName();
                    if(uiIdInStore.equals(id))
                    {
                        selectedUi = vaultUi;
                        break;
                    }
                }
            }

            if(selectedUi == null)
            {
                selectedUi = vaultUis.get(0);
            }
        }

        return null;
    }


    public VaultUi getSelectedUi(Context context)
    {
        defaultUiResolver.get(context);
        return selectedUi;
    }


    public void selectUi(Context context, VaultUi vaultUi)
    {
        // indexOf uses equals, and a UI not in the list throws before any state changes.
        if(vaultUis.indexOf(vaultUi) < 0)
        {
            throw new IllegalStateException("vault ui is not in the vault ui list " + vaultUi);
        }

        selectedUi = vaultUi;
        // The name is saved so that a later resolution on a new manager picks this UI again.
        uiIdStore.get(null).set(context, vaultUi.getUiInfo().getName());
    }
}
